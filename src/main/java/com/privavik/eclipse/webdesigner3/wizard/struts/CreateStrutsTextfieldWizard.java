package com.privavik.eclipse.webdesigner3.wizard.struts;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.AbstractCreateWizard;

/**
 * Writes a Struts html:text tag, or html:password when asked to.
 */
public class CreateStrutsTextfieldWizard extends AbstractCreateWizard {

	/**
	 * @param isPassword whether the field is a password field
	 */
	public CreateStrutsTextfieldWizard(DesignEditSystem theDesignEditSystem, boolean isPassword) {
		super(theDesignEditSystem, isPassword ? "password" : "text", Messages.CreateStrutsTextfieldAction_title, //$NON-NLS-1$ //$NON-NLS-2$
				Messages.CreateStrutsTextfieldAction_description);
		addStrutsPropertyAndValue(0);
		addField("size", Messages.AbstractCreateWizard_label_size, NUMBER, null); //$NON-NLS-1$
		addField("maxlength", Messages.AbstractCreateWizard_label_max_length, NUMBER, null); //$NON-NLS-1$
	}
}
