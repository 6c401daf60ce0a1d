/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IWorkbenchWindow (only the members the code
 * calls).
 */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {
	IWorkbenchPage getActivePage();

	Shell getShell();
}
