/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IWorkbenchPage (only the members the code
 * calls). The host's only view is the Properties view, "org.eclipse.ui.views.PropertySheet".
 */
package org.eclipse.ui;

public interface IWorkbenchPage {
	/**
	 * @return the editor opened last through the host and still open, or null
	 */
	IEditorPart getActiveEditor();

	/**
	 * Shows the view, creating it the first time.
	 */
	IViewPart showView(String viewId) throws PartInitException;

	/**
	 * @return the view if it is shown, or null
	 */
	IViewPart findView(String viewId);
}
