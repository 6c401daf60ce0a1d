/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.ide.FileStoreEditorInput: the input of a file
 * outside the workspace.
 */
package org.eclipse.ui.ide;

import java.net.URI;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.ui.IURIEditorInput;

public class FileStoreEditorInput implements IURIEditorInput {
	private final IFileStore fileStore;

	public FileStoreEditorInput(IFileStore theFileStore) {
		fileStore = theFileStore;
	}

	public String getName() {
		return fileStore.getName();
	}

	public URI getURI() {
		return fileStore.toURI();
	}

	/**
	 * @return null: the file is no workspace resource
	 */
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}
