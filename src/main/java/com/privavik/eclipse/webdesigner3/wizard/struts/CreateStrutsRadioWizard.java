/*
 * Sets up the shared create wizard for a radio tag, with its property-and-value fields.
 */
package com.privavik.eclipse.webdesigner3.wizard.struts;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.AbstractCreateWizard;

/**
 * Writes a Struts html:radio tag.
 */
public class CreateStrutsRadioWizard extends AbstractCreateWizard {

	public CreateStrutsRadioWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "radio", Messages.CreateStrutsRadioAction_title, //$NON-NLS-1$
				Messages.CreateStrutsRadioAction_description);
		// Passes REQUIRED here, where the Struts textarea wizard passes 0.
		addStrutsPropertyAndValue(REQUIRED);
	}
}
