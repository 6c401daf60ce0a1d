/*
 * Link palette action that stands apart from the wizard base class: run just opens
 * CreateLinkWizard modally on the design system and neither reads nor inserts any HTML itself. As
 * an IUpdate, the action enables itself only when the source editor's current text selection holds
 * real content. The enabled state is recomputed only in update, so update must be called whenever
 * the selection changes.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.CreateLinkWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public class CreateLinkAction extends Action implements IUpdate {
    public static final String ID = "com.privavik.eclipse.webdesigner.createlinkaction";

    public static final String TEXT = Messages.CreateLinkAction_title;
    public static final String DESCRIPTION = Messages.CreateLinkAction_description;
    private final DesignEditSystem designEditSystem;

    public CreateLinkAction(DesignEditSystem theDesignEditSystem) {
        super();
        setId(ID);
        setText(TEXT);
        setToolTipText(DESCRIPTION);
        setDescription(DESCRIPTION);
        setImageDescriptor(WebDesignerImages.getDescriptor("button.link"));
        setDisabledImageDescriptor(WebDesignerImages.getDescriptor("button.link.disabled"));
        this.designEditSystem = theDesignEditSystem;
    }
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        CreateLinkWizard wizard = new CreateLinkWizard(this.designEditSystem);
        WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
        // Nothing follows the dialog here, so whatever the link adds to the page comes from the
        // wizard.
        dialog.open();

    }

    public String getMSHTMLCommandName() {
        return TEXT;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.texteditor.IUpdate#update()
     */
    public void update() {
        setEnabled(hasText());
    }
    
    // True when the selection holds something besides spaces, <br> tags and line breaks
    private boolean hasText() {
        // The selection is read from the source editor, not the design view, and compared against
        // that widget's own line delimiter.
        StructuredTextEditor sourceEditor = this.designEditSystem.getWebDesigner().getSourceEditor();
        String lineDelimiter = sourceEditor.getTextViewer().getTextWidget().getLineDelimiter();
        ISelection selection = sourceEditor.getSelectionProvider().getSelection();
        if (selection instanceof ITextSelection) {
            ITextSelection textSelection = (ITextSelection) selection;
            String text = textSelection.getText();
            if ( text != null) {
                // Lowercasing lets "<BR>" match too. For example, with delimiter \r\n,
                // "<BR>\r\nab" loses "<br>" and then "\r\n", leaving "ab", and returns true, while
                // "<br><br>" shrinks to "" and returns false.
                text = text.toLowerCase();
                while (text.length() > 0) {
                    while (text.startsWith(" "))
                        text = text.substring(1);
                    if (text.startsWith("<br>")) {
                        text = text.substring(4);
                    } else if (text.startsWith(lineDelimiter)) {
                        text = text.substring(lineDelimiter.length());
                    } else {
                        // Any other character, tabs included, counts as content.
                        return true;
                    }
                }
                return false;
            }
        }
        // A selection that is not text, or that has null text, disables the action.
        return false;
    }

}
