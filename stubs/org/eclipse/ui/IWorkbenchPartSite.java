/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IWorkbenchPartSite (only the members the code
 * calls).
 */
package org.eclipse.ui;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchPartSite {
	IWorkbenchPage getPage();

	IWorkbenchWindow getWorkbenchWindow();

	Shell getShell();

	ISelectionProvider getSelectionProvider();

	void setSelectionProvider(ISelectionProvider provider);
}
