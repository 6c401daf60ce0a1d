package com.privavik.eclipse.webdesigner3.properties;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Helpers of the property form parts.
 */
public class PropertiesUtil {
	/**
	 * @return a composite without margins in theParent, for theColumns fields side by side.
	 */
	public static Composite createFieldComposite(Composite theParent, FormToolkit theToolkit, int theColumns, boolean theEqualWidth) {
		Composite composite = theToolkit.createComposite(theParent);
		GridLayout layout = new GridLayout(theColumns, theEqualWidth);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		return composite;
	}

	/**
	 * @return the index of theValue in theItems, ignoring case, or -1.
	 */
	public static int getItemIndex(String[] theItems, String theValue) {
		for (int i = 0; i < theItems.length; i++) {
			if (theItems[i].equalsIgnoreCase(theValue))
				return i;
		}
		return -1;
	}
}
