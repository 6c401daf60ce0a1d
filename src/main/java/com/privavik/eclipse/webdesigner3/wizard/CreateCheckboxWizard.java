/*
 * Declares the fields of a check box input, which the base wizard writes as attributes, in the
 * order added, when Finish is pressed.
 */
package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;

/**
 * Writes a check box input.
 */
public class CreateCheckboxWizard extends AbstractCreateWizard {

	public CreateCheckboxWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "input", Messages.CreateCheckboxAction_title, Messages.CreateCheckboxAction_description); //$NON-NLS-1$
		// With no label this field gets no control, and its value is never empty, so
		// type="checkbox" is written first every time.
		addField("type", null, 0, "checkbox"); //$NON-NLS-1$ //$NON-NLS-2$
		addNameAndValue(REQUIRED, 0);
		addField("checked", Messages.AbstractCreateWizard_label_checked, CHECK, null); //$NON-NLS-1$
	}
}
