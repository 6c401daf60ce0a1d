/*
 * Palette action for a combo selection element. It fixes its id, title, tooltip and icons at
 * construction and hands the base class a CreateComboSelectionWizard, which the base shows modally
 * before inserting the HTML it returns.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateComboSelectionWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

public class CreateComboSelectionAction extends AbstractWizardAction {

    public static final String ID = "com.privavik.eclipse.webdesigner.createcomboselectionaction";
    
    public static final String TEXT = Messages.CreateComboSelectionAction_title;
    public static final String DESCRIPTION = Messages.CreateComboSelectionAction_description;

    /**
     * Mirror of the design system held privately by the base class, exposed through
     * getDesignEditSystem.
     */
    private DesignEditSystem designEditSystem;

    public CreateComboSelectionAction(DesignEditSystem theDesignEditSystem) {
        super(theDesignEditSystem);
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.combo"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.combo.disabled"));
        this.designEditSystem = theDesignEditSystem;
    }

    /**
     * Invoked by the base class each time the action runs or its output is requested, so wizards
     * are never reused.
     */
    protected IWebdesignerWizard createWizard() {
        return new CreateComboSelectionWizard( getDesignEditSystem() );
    }    
    public DesignEditSystem getDesignEditSystem() {
        return designEditSystem;
    }


}
