package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;

/**
 * Writes a radio button input; buttons of one group share the name.
 */
public class CreateRadioButtonWizard extends AbstractCreateWizard {

	public CreateRadioButtonWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "input", Messages.CreateRadioButtonAction_title, //$NON-NLS-1$
				Messages.CreateRadioButtonAction_description);
		addField("type", null, 0, "radio"); //$NON-NLS-1$ //$NON-NLS-2$
		addNameAndValue(REQUIRED, REQUIRED);
		addField("checked", Messages.AbstractCreateWizard_label_checked, CHECK, null); //$NON-NLS-1$
	}
}
