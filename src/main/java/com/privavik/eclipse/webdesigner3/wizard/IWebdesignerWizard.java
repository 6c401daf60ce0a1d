package com.privavik.eclipse.webdesigner3.wizard;

import org.eclipse.jface.wizard.IWizard;

/**
 * A wizard that writes the markup of a new element.
 */
public interface IWebdesignerWizard extends IWizard {

	/**
	 * @return the markup of the element, or null when the wizard was cancelled
	 */
	String getHtml();

	/**
	 * @return the description of the insertion, shown as the undo label
	 */
	String getDescription();
}
