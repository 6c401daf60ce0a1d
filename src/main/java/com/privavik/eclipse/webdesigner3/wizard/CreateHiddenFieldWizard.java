/*
 * Declares a hidden input for the base wizard: a fixed type attribute without a control, a
 * required name and an optional value.
 */
package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;

/**
 * Writes a hidden input.
 */
public class CreateHiddenFieldWizard extends AbstractCreateWizard {

	public CreateHiddenFieldWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "input", Messages.CreateHiddenFieldAction_title, //$NON-NLS-1$
				Messages.CreateHiddenFieldAction_description);
		addField("type", null, 0, "hidden"); //$NON-NLS-1$ //$NON-NLS-2$
		// The name is required and the value is optional.
		addNameAndValue(REQUIRED, 0);
	}
}
