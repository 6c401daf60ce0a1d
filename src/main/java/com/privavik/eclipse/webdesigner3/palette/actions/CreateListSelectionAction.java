/*
 * Palette action for a list selection element. Construction sets the id, labels and icons, and the
 * base class then runs the CreateListSelectionWizard from createWizard in a modal dialog and
 * inserts the HTML it returns.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateListSelectionWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

public class CreateListSelectionAction extends AbstractWizardAction {

    public static final String ID = "com.privavik.eclipse.webdesigner.createlistselectionaction";
    
    public static final String TEXT = Messages.CreateListSelectionAction_title;
    public static final String DESCRIPTION = Messages.CreateListSelectionAction_description;

    /**
     * A duplicate reference to the design system is kept because the base class keeps its field
     * private.
     */
    private DesignEditSystem designEditSystem;

    public CreateListSelectionAction(DesignEditSystem theDesignEditSystem) {
        super(theDesignEditSystem);
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.list"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.list.disabled"));
        this.designEditSystem = theDesignEditSystem;
    }

    /**
     * Called by the base class on each run, so each run gets a new wizard.
     */
    protected IWebdesignerWizard createWizard() {
        return new CreateListSelectionWizard( getDesignEditSystem() );
    }    
 
    public DesignEditSystem getDesignEditSystem() {
        return designEditSystem;
    }

}
