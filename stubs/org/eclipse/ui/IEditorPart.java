/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IEditorPart (with ISaveablePart's members; only
 * those the code and the host call).
 */
package org.eclipse.ui;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IEditorPart extends IWorkbenchPart {
	/** Property id of the dirty state. */
	int PROP_DIRTY = 0x101;

	IEditorInput getEditorInput();

	IEditorSite getEditorSite();

	void init(IEditorSite site, IEditorInput input) throws PartInitException;

	void doSave(IProgressMonitor monitor);

	void doSaveAs();

	boolean isDirty();

	boolean isSaveAsAllowed();
}
