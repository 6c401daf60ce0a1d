/*
 * Palette action that opens the Struts radio-button wizard. The constructor sets id, label,
 * tooltip, description and radio icons and keeps the design edit system, which createWizard reads
 * through the public getter and passes to a new CreateStrutsRadioWizard on every call.
 */
package com.privavik.eclipse.webdesigner3.palette.actions.struts;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.palette.actions.AbstractWizardAction;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;
import com.privavik.eclipse.webdesigner3.wizard.struts.CreateStrutsRadioWizard;

/**
 * The action that creates a StrutsRadio button wizard
 */

public class CreateStrutsRadioAction extends AbstractWizardAction {
	
	public static final String ID="com.privavik.eclipse.webdesigner.createstrutsradiobuttonaction"; //$NON-NLS-1$
	public static final String TEXT = Messages.CreateStrutsRadioAction_title;
	public static final String DESCRIPTION = Messages.CreateStrutsRadioAction_description;

	/**
	 * Same object given to the super constructor; it is exposed by getDesignEditSystem and only
	 * assigned in the constructor.
	 */
	private DesignEditSystem designEditSystem;
	
	public CreateStrutsRadioAction(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem);
		this.setId(ID);
		this.setText(TEXT);
		this.setToolTipText(DESCRIPTION);
		this.setDescription(DESCRIPTION);
		this.setImageDescriptor(WebDesignerImages.getDescriptor("button.radio")); //$NON-NLS-1$
		this.setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.radio.disabled")); //$NON-NLS-1$
		this.designEditSystem = theDesignEditSystem;
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.webdesigner3.palette.actions.AbstractWizardAction#createWizard()
	 */
	@Override
	protected IWebdesignerWizard createWizard() {
		// Goes through the getter, so a subclass overriding getDesignEditSystem would change which
		// system the wizard receives.
		return new CreateStrutsRadioWizard(this.getDesignEditSystem());
	}
	public DesignEditSystem getDesignEditSystem() {
		return designEditSystem;
	}

}
