/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IWorkbench (only the members the code calls):
 * getAdapter answers IBindingService; the host offers no services.
 */
package org.eclipse.ui;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Display;

public interface IWorkbench extends IAdaptable {
	/**
	 * @return the window, or null when it is closed
	 */
	IWorkbenchWindow getActiveWorkbenchWindow();

	Display getDisplay();

	<T> T getService(Class<T> api);
}
