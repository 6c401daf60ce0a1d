/*
 * Palette action for inserting a table. The constructor configures id, labels and icons, and
 * createWizard supplies the CreateTableWizard that the base class shows in a modal dialog. After
 * the dialog closes, the table HTML goes into the Mozilla editor when it is non-empty.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateTableWizard;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

public class CreateTableAction extends AbstractWizardAction {

    public static final String ID = "com.privavik.eclipse.webdesigner.createtableaction";
    
    public static final String TEXT = Messages.CreateTableAction_title;
    public static final String DESCRIPTION = Messages.CreateTableAction_description;

    /**
     * Kept here because the base class's copy is private; both refer to the same design system.
     */
    private DesignEditSystem designEditSystem;

    public CreateTableAction(DesignEditSystem theDesignEditSystem) {
        super(theDesignEditSystem);
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.table"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.table.disabled"));
        this.designEditSystem = theDesignEditSystem;
    }

    /**
     * A new wizard is built on every run.
     */
    protected IWebdesignerWizard createWizard() {
        return new CreateTableWizard( getDesignEditSystem() );
    }    
    
    public DesignEditSystem getDesignEditSystem() {
        return designEditSystem;
    }


}
