/*
 * Base for palette actions that show a subclass-built wizard in a modal dialog and use the HTML it
 * produces. invokeWizard creates a fresh wizard through createWizard each time and returns it
 * after the dialog closes. run then inserts that HTML into the design system's Mozilla editor,
 * while getWizardOutput returns it to the caller instead.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;
import com.privavik.eclipse.webdesigner3.dnd.IWizardAction;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractWizardAction extends Action implements IWizardAction{
    private final DesignEditSystem designSystem;

    public AbstractWizardAction(DesignEditSystem designSystem) {
        super();
        this.designSystem = designSystem;
    }
    
    public AbstractWizardAction(DesignEditSystem designEditSystem, String text, ImageDescriptor image) {
        super(text, image);
        this.designSystem = designEditSystem;
    }
    
    /* (non-Javadoc)
     * @see com.privavik.eclipse.webdesigner3.dnd.IWizardAction#getWizardOutput()
     */
    public final String getWizardOutput() {
        IWebdesignerWizard wizard = invokeWizard();
        return wizard.getHtml();
    }

    /**
     * Create the wizard which carries out this action
     * @return new wizard
     */
    protected abstract IWebdesignerWizard createWizard();
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        IWebdesignerWizard wizard = invokeWizard();
        String html = wizard.getHtml();
        // Null or empty HTML inserts nothing, and so does a missing Mozilla editor.
        if (!Util.isNullOrEmpty(html)) {        
            MozillaEditor mozillaEditor = this.designSystem.getMozillaEditor();
            if(mozillaEditor != null){
                // The description is set before the insert so that it is in place when the edit is
                // made.
                mozillaEditor.setEditActionDescription(wizard.getDescription());
                mozillaEditor.getHtmlEditor().insertHTML(html);
            }
        }
    }

    protected final IWebdesignerWizard invokeWizard() {
        IWebdesignerWizard wizard = createWizard();
        WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
        // open blocks until the dialog closes and its return code is ignored, so getHtml alone
        // decides what a cancelled run yields.
        dialog.open();
        return wizard;
    }
}
