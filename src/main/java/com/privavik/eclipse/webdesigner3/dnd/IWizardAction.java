package com.privavik.eclipse.webdesigner3.dnd;

/**
 * A palette item that, when dropped onto the design view, asks for its element through a wizard.
 */
public interface IWizardAction {

	/**
	 * Shows the wizard.
	 * 
	 * @return the markup the wizard wrote, or null when it was cancelled
	 */
	String getWizardOutput();
}
