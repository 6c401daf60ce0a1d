package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;

/**
 * Writes a button: an input of type submit, reset or button, its value the label.
 */
public class CreateButtonWizard extends AbstractCreateWizard {

	public CreateButtonWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "input", Messages.CreateButtonAction_title, Messages.CreateButtonAction_description); //$NON-NLS-1$
		addCombo("type", Messages.ButtonPropertiesFormPart_label_type, ComboConstants.uiButtonTypes, //$NON-NLS-1$
				ComboConstants.htmlButtonTypes);
		addNameAndValue(0, REQUIRED);
	}
}
