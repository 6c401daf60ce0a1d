/*
 * Palette action for a password field that reuses CreateTextfieldWizard rather than a wizard of
 * its own. The base class shows that wizard modally and inserts its HTML.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateTextfieldWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

public class CreatePasswordAction extends AbstractWizardAction {

    public static final String ID = "com.privavik.eclipse.webdesigner.createpasswordaction";
    
    public static final String TEXT = Messages.CreatePasswordAction_title;
    public static final String DESCRIPTION = Messages.CreatePasswordAction_description;

    /**
     * Same object as the base class's private design system, kept here for the getter.
     */
    private DesignEditSystem designEditSystem;

    public CreatePasswordAction(DesignEditSystem theDesignEditSystem) {
        super(theDesignEditSystem);
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.password"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.password.disabled"));
        this.designEditSystem = theDesignEditSystem;
    }

    protected IWebdesignerWizard createWizard() {
        // The same wizard class is built here with true as its second argument, and a new instance
        // is made on every run.
        return new CreateTextfieldWizard( getDesignEditSystem(), true );
    }
    
    public DesignEditSystem getDesignEditSystem() {
        return designEditSystem;
    }

}
