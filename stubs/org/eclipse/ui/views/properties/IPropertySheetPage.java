/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.views.properties.IPropertySheetPage: the page an
 * editor hands to the host's Properties view through getAdapter(IPropertySheetPage.class). Only the
 * members this code calls.
 */
package org.eclipse.ui.views.properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IPropertySheetPage {
	void createControl(Composite parent);

	Control getControl();

	void setFocus();

	void dispose();
}
