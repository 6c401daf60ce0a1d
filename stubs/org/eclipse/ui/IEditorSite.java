/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IEditorSite (only the members the code calls).
 */
package org.eclipse.ui;

public interface IEditorSite extends IWorkbenchPartSite {
	IActionBars getActionBars();
}
