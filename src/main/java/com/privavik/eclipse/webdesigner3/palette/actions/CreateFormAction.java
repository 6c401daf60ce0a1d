/*
 * Palette action that inserts a form. The constructor sets id, text, description and both icons,
 * and createWizard supplies the CreateFormWizard that the base class runs and whose HTML it
 * inserts.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateFormWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

public class CreateFormAction extends AbstractWizardAction {

    public static final String ID = "com.privavik.eclipse.webdesigner.createformaction";
    
    public static final String TEXT = Messages.CreateFormAction_title;
    public static final String DESCRIPTION = Messages.CreateFormAction_description;

    /**
     * This is the same object passed to the base constructor; it is set once in the constructor
     * and only read afterwards, through the getter.
     */
    private DesignEditSystem designEditSystem;

    public CreateFormAction(DesignEditSystem theDesignEditSystem) {
        super(theDesignEditSystem);
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.form"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.form.disabled"));
        this.designEditSystem = theDesignEditSystem;
    }

    /**
     * Each run builds its own wizard from the stored design system.
     */
    protected IWebdesignerWizard createWizard() {
        return new CreateFormWizard( getDesignEditSystem() );
    }


    public DesignEditSystem getDesignEditSystem() {
        return designEditSystem;
    }


}
