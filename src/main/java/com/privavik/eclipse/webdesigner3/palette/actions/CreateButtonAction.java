/*
 * Palette action that builds a button through CreateButtonWizard, while the base class opens the
 * wizard and inserts its HTML. The constructor only sets the action's id, labels and enabled and
 * disabled icons from the message and image registries.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateButtonWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

public class CreateButtonAction extends AbstractWizardAction {

    public static final String ID = "com.privavik.eclipse.webdesigner.createbuttonaction";
    
    public static final String TEXT = Messages.CreateButtonAction_title;
    public static final String DESCRIPTION = Messages.CreateButtonAction_description;

    /**
     * Kept alongside the base class's private copy so createWizard can pass it to the wizard; both
     * hold the same object.
     */
    private DesignEditSystem designEditSystem;

    public CreateButtonAction(DesignEditSystem theDesignEditSystem) {
        super(theDesignEditSystem);
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.button"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.button.disabled"));
        this.designEditSystem = theDesignEditSystem;
    }

    /**
     * Called anew on each run, so every run starts from a fresh wizard.
     */
    protected IWebdesignerWizard createWizard() {
        return new CreateButtonWizard( getDesignEditSystem() );
    }


    public DesignEditSystem getDesignEditSystem() {
        return designEditSystem;
    }


}
