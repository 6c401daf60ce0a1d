/*
 * Palette action for a hidden form field. The base class runs the CreateHiddenFieldWizard supplied
 * here in a modal dialog and inserts the HTML it produces into the design editor.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateHiddenFieldWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

public class CreateHiddenFieldAction extends AbstractWizardAction {

    public static final String ID = "com.privavik.eclipse.webdesigner.createhiddenfieldaction";
    
    public static final String TEXT = Messages.CreateHiddenFieldAction_title;
    public static final String DESCRIPTION = Messages.CreateHiddenFieldAction_description;

    /**
     * This is the same design system passed to the base constructor, which keeps its own copy
     * private; this one reaches the wizard via getDesignEditSystem.
     */
    private DesignEditSystem designEditSystem;

    public CreateHiddenFieldAction(DesignEditSystem theDesignEditSystem) {
        super(theDesignEditSystem);
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.hidden"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.hidden.disabled"));
        this.designEditSystem = theDesignEditSystem;
    }

    /**
     * A fresh wizard is built per call, so no wizard instance is reused between runs.
     */
    protected IWebdesignerWizard createWizard() {
        return new CreateHiddenFieldWizard( getDesignEditSystem() );
    }
    public DesignEditSystem getDesignEditSystem() {
        return designEditSystem;
    }
}
