package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;

/**
 * Writes a text input, or a password input when asked to.
 */
public class CreateTextfieldWizard extends AbstractCreateWizard {

	/**
	 * @param isPassword whether the field is a password field
	 */
	public CreateTextfieldWizard(DesignEditSystem theDesignEditSystem, boolean isPassword) {
		super(theDesignEditSystem, "input", //$NON-NLS-1$
				isPassword ? Messages.CreatePasswordAction_title : Messages.CreateTextfieldWizard_title,
				isPassword ? Messages.CreatePasswordAction_description : Messages.CreateTextfieldWizard_title);
		addField("type", null, 0, isPassword ? "password" : "text"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addNameAndValue(REQUIRED, 0);
		addField("size", Messages.AbstractCreateWizard_label_size, NUMBER, null); //$NON-NLS-1$
		addField("maxlength", Messages.AbstractCreateWizard_label_max_length, NUMBER, null); //$NON-NLS-1$
	}
}
