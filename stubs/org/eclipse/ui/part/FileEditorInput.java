/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.part.FileEditorInput: the input of a workspace
 * file, adapting to IFile and IResource.
 */
package org.eclipse.ui.part;

import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;

public class FileEditorInput implements IFileEditorInput, IURIEditorInput {
	private final IFile file;

	public FileEditorInput(IFile theFile) {
		file = theFile;
	}

	public IFile getFile() {
		return file;
	}

	public String getName() {
		return file.getName();
	}

	public URI getURI() {
		return file.getLocation().toFile().toURI();
	}

	public <T> T getAdapter(Class<T> adapter) {
		return adapter == IFile.class || adapter == IResource.class ? adapter.cast(file) : null;
	}
}
