/*
 * Palette action that opens a textarea-creation wizard: the constructor sets the id, label,
 * tooltip, description and enabled and disabled icons, and createWizard hands the stored design
 * edit system to a new CreateTextareaWizard.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateTextareaWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

public class CreateTextareaAction extends AbstractWizardAction {
	public static final String ID = "com.privavik.eclipse.webdesigner.createtextareaaction"; //$NON-NLS-1$
	public static final String TEXT = Messages.CreateTextareaAction_title;
	public static final String DESCRIPTION = Messages.CreateTextareaAction_description;

	/**
	 * Same object passed to the super constructor, kept here so createWizard can give it to the
	 * wizard.
	 */
	private DesignEditSystem designEditSystem;
	
	public CreateTextareaAction(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem);
		this.setId(ID);
		this.setText(TEXT);
		this.setToolTipText(DESCRIPTION);
		this.setDescription(DESCRIPTION);
		this.setImageDescriptor(WebDesignerImages
				.getDescriptor("button.textarea")); //$NON-NLS-1$
		this.setDisabledImageDescriptor(WebDesignerImages
				.getDescriptor("button.textarea.disabled")); //$NON-NLS-1$
		this.designEditSystem = theDesignEditSystem;
	}

	@Override
	protected IWebdesignerWizard createWizard() {
		// A fresh wizard is built on each call; no wizard instance is cached in this class.
		return new CreateTextareaWizard(this.designEditSystem);
	}
}
