package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Adds Cut, Copy and Paste on the design view to the context menu.
 */
public class CCPActionGroup extends ActionGroup {
	private static final String CCP_GROUP = "ccp"; //$NON-NLS-1$

	private MozillaEditorAction[] actions;

	/**
	 * @param theEditor the design view the actions work on.
	 */
	public CCPActionGroup(MozillaEditor theEditor) {
		actions = new MozillaEditorAction[] { new CutAction(theEditor), new CopyAction(theEditor), new PasteAction(theEditor) };
		actions[0].setText(Messages.CCPActionGroup_cut);
		actions[1].setText(Messages.CCPActionGroup_copy);
		actions[2].setText(Messages.CCPActionGroup_paste);
	}

	/**
	 * Adds the three actions, each enabled as the editor allows now.
	 */
	public void fillContextMenu(IMenuManager theMenu) {
		theMenu.add(new Separator(CCP_GROUP));
		for (int i = 0; i < actions.length; i++) {
			actions[i].updateEnablement();
			theMenu.appendToGroup(CCP_GROUP, actions[i]);
		}
	}
}
