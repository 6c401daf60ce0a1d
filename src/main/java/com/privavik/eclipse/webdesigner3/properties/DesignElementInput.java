package com.privavik.eclipse.webdesigner3.properties;

import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.mozilla.interfaces.nsIDOMElement;

/**
 * The input of a property form part: the attributes of an element of the design DOM. A change is
 * made as one edit action of the design view, so it reaches the source through the design DOM's
 * mutation events.
 */
public class DesignElementInput {
	private nsIDOMElement element;
	private MozillaEditor editor;

	/**
	 * @param theElement the design element whose attributes are edited.
	 * @param theEditor the design view holding it.
	 */
	public DesignElementInput(nsIDOMElement theElement, MozillaEditor theEditor) {
		element = theElement;
		editor = theEditor;
	}

	/**
	 * @return the attribute's value, empty when it is not set.
	 */
	public String getPropertyValue(String theName) {
		String value = element.getAttribute(theName.toLowerCase());
		return value == null ? "" : value; //$NON-NLS-1$
	}

	/**
	 * @return whether the element has the attribute.
	 */
	public boolean isPropertySet(String theName) {
		return element.hasAttribute(theName.toLowerCase());
	}

	/**
	 * Sets the attribute, or removes it when theValue is null or empty. Nothing is done when the
	 * attribute has that value already.
	 */
	public void setPropertyValue(String theName, String theValue) {
		String name = theName.toLowerCase();
		boolean remove = theValue == null || theValue.length() == 0;
		if (remove ? !element.hasAttribute(name) : element.hasAttribute(name) && theValue.equals(element.getAttribute(name))) {
			return;
		}
		editor.editActionStarted(name);
		try {
			if (remove) {
				element.removeAttribute(name);
			} else {
				element.setAttribute(name, theValue);
			}
		} finally {
			editor.editActionFinished();
		}
	}
}
