/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IWorkbenchPartSite (only the members the code
 * calls).
 */
package org.eclipse.ui;

import org.eclipse.jface.viewers.ISelectionProvider;

public interface IWorkbenchPartSite {
	void setSelectionProvider(ISelectionProvider provider);
}
