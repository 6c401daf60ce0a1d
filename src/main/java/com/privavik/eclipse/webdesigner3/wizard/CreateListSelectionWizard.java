package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;

/**
 * Writes a select shown as a list of a number of rows, with multiple selection if asked.
 */
public class CreateListSelectionWizard extends CreateComboSelectionWizard {

	public CreateListSelectionWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, Messages.CreateListSelectionAction_title,
				Messages.CreateListSelectionAction_description);
		addField("size", Messages.AbstractCreateWizard_label_size, REQUIRED | NUMBER, "4"); //$NON-NLS-1$ //$NON-NLS-2$
		addField("multiple", Messages.AbstractCreateWizard_label_multiple, CHECK, null); //$NON-NLS-1$
	}
}
