/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IWorkbenchPart (only the members the code and
 * the host call).
 */
package org.eclipse.ui;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Composite;

public interface IWorkbenchPart extends IAdaptable {
	void addPropertyListener(IPropertyListener listener);

	void createPartControl(Composite parent);

	void dispose();

	IWorkbenchPartSite getSite();

	String getTitle();

	void setFocus();
}
