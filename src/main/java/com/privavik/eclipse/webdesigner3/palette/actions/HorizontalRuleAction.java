/*
 * Palette action that inserts a horizontal rule into the design editor. run sends the cmd_insertHR
 * command to the current Mozilla editor, update copies that command's enabled state onto the
 * action, and getHtmlString builds the same element as HTML text. Each method fetches the editor
 * afresh from the design edit system, so no editor reference is held between calls.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;
import com.privavik.eclipse.webdesigner3.dnd.IDraggableAction;
import com.privavik.eclipse.webdesigner3.wizard.WizardUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.texteditor.IUpdate;

public class HorizontalRuleAction extends Action implements IDraggableAction,
		IUpdate {

	public static final String ID = "com.privavik.eclipse.webdesigner.horizontalrule"; //$NON-NLS-1$
	public static final String TEXT = Messages.HorizontalRuleAction_title;
	public static final String DESCRIPTION = Messages.HorizontalRuleAction_description;

	private final DesignEditSystem designEditSystem;

	public HorizontalRuleAction(DesignEditSystem theDesignEditSystem) {
		this.setId(ID);
		this.setText(TEXT);
		this.setToolTipText(DESCRIPTION);
		this.setDescription(DESCRIPTION);
		this.setImageDescriptor(WebDesignerImages
				.getDescriptor("button.ruler")); //$NON-NLS-1$
		this.setDisabledImageDescriptor(WebDesignerImages
				.getDescriptor("button.ruler.disabled")); //$NON-NLS-1$
		this.designEditSystem = theDesignEditSystem;
	}

	public void run() {
		MozillaEditor mozillaEditor = this.designEditSystem.getMozillaEditor();
		// The editor can be absent; then the click does nothing.
		if (mozillaEditor != null) {
			mozillaEditor.doCommand("cmd_insertHR"); //$NON-NLS-1$
		}
	}

	public String getHtmlString() {
		StringBuffer html = new StringBuffer();

		// Builds an hr element with no attributes: the tag is opened and its attribute list closed
		// straight away.
		WizardUtil.beginHTMLElement(html, "hr"); //$NON-NLS-1$
		WizardUtil.closeAttrList(html);

		return html.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.texteditor.IUpdate#update()
	 */
	public void update() {
		MozillaEditor mozillaEditor = this.designEditSystem.getMozillaEditor();
		// With no editor the enabled state is left as it was rather than reset.
		if (mozillaEditor != null) {
			setEnabled(mozillaEditor.isCommandEnabled("cmd_insertHR")); //$NON-NLS-1$
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privavik.eclipse.webdesigner3.dnd.IDraggableAction#canDrag()
	 */
	public boolean canDrag() {
		return true;
	}
}
