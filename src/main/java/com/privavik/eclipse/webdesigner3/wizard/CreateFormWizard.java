/*
 * Sets up an empty form with an optional name and action and a method combo, for the base wizard
 * to write.
 */
package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;

/**
 * Writes an empty form.
 */
public class CreateFormWizard extends AbstractCreateWizard {

	public CreateFormWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "form", Messages.CreateFormAction_title, Messages.CreateFormAction_description); //$NON-NLS-1$
		addField("name", Messages.ButtonPropertiesFormPart_label_name, 0, null); //$NON-NLS-1$
		addField("action", Messages.AbstractCreateWizard_label_action, 0, null); //$NON-NLS-1$
		// The field starts at htmlFormMethods[0], so method="get" is written even when the combo
		// is never touched.
		addCombo("method", Messages.AbstractCreateWizard_label_method, ComboConstants.uiFormMethods, //$NON-NLS-1$
				ComboConstants.htmlFormMethods);
	}

	/**
	 * Empty but not null content makes the base class write a separate end tag rather than closing
	 * the start tag.
	 */
	protected String getContent() {
		return ""; //$NON-NLS-1$
	}
}
