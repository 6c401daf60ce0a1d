/*
 * Palette action for an image button. Unlike the other palette actions it also takes the editor
 * part, which it passes with the design system to CreateImageButtonWizard; the base class opens
 * that wizard and inserts its HTML.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateImageButtonWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

import org.eclipse.ui.IEditorPart;

public class CreateImageButtonAction extends AbstractWizardAction {

    public static final String ID = "com.privavik.eclipse.webdesigner.createimagebuttonaction";
    
    public static final String TEXT = Messages.CreateImageButtonAction_title;
    public static final String DESCRIPTION = Messages.CreateImageButtonAction_description;

    /**
     * Held only to be handed to each new wizard; the action itself never calls it.
     */
    private IEditorPart editorPart;

    private DesignEditSystem designEditSystem;

    public CreateImageButtonAction( IEditorPart theEditorPart, DesignEditSystem theDesignEditSystem ) {
        super(theDesignEditSystem);
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.image.button"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.image.button.disabled"));
        this.editorPart = theEditorPart;
        this.designEditSystem = theDesignEditSystem;
    }

    protected IWebdesignerWizard createWizard() {
        // Reads the fields directly, since this class has no getter for the design system.
        return new CreateImageButtonWizard( editorPart, designEditSystem );
    }
}
