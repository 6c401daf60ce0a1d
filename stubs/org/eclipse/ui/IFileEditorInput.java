/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IFileEditorInput: the input of a workspace file.
 */
package org.eclipse.ui;

import org.eclipse.core.resources.IFile;

public interface IFileEditorInput extends IEditorInput {
	IFile getFile();
}
