/*
 * Palette action for inserting a checkbox that only configures its id, text and icons and supplies
 * a CreateCheckboxWizard. The base class opens the dialog and puts the resulting HTML into the
 * Mozilla editor.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateCheckboxWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

public class CreateCheckboxAction extends AbstractWizardAction {

    public static final String ID = "com.privavik.eclipse.webdesigner.createcheckboxaction";
    
    public static final String TEXT = Messages.CreateCheckboxAction_title;
    public static final String DESCRIPTION = Messages.CreateCheckboxAction_description;

    /**
     * Same object as the base class's private field; this copy exists so the wizard can be given
     * it.
     */
    private DesignEditSystem designEditSystem;

    public CreateCheckboxAction(DesignEditSystem theDesignEditSystem) {
        super(theDesignEditSystem);
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.checkbox"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.checkbox.disabled"));
        this.designEditSystem = theDesignEditSystem;
    }

    /**
     * A new wizard is built per invocation, on the design system set in the constructor.
     */
    protected IWebdesignerWizard createWizard() {
        return new CreateCheckboxWizard(getDesignEditSystem());
    }
    
    public DesignEditSystem getDesignEditSystem() {
        return designEditSystem;
    }


}
