/*
 * Palette action that runs the anchor wizard but does not insert the wizard's HTML itself, unlike
 * the base flow. Instead, run opens the dialog through invokeWizard and then asks the wizard to
 * create the anchor. The inherited getWizardOutput still returns the wizard's HTML to callers that
 * want it.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateAnchorWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

public class CreateAnchorAction extends AbstractWizardAction {

    /**
     * This is its own copy of the design system, since the base field is private; createWizard
     * reads it through the getter.
     */
    private final DesignEditSystem designEditSystem;

    public static final String ID = "com.privavik.eclipse.webdesigner.createanchoraction";
    
    public static final String TEXT = Messages.CreateAnchorAction_title;
    public static final String DESCRIPTION = Messages.CreateAnchorAction_description;

    public CreateAnchorAction(DesignEditSystem theDesignEditSystem) {
        super(theDesignEditSystem);
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.anchor"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.anchor.disabled"));
        this.designEditSystem = theDesignEditSystem;
    }
    

    protected IWebdesignerWizard createWizard() {
        return new CreateAnchorWizard( getDesignEditSystem() );
    }    
    
    public void run() {
        // The cast holds because createWizard always returns a CreateAnchorWizard.
        final CreateAnchorWizard wizard = (CreateAnchorWizard) invokeWizard();
        wizard.createAnchor();
    }


    public DesignEditSystem getDesignEditSystem() {
        return designEditSystem;
    }



}
