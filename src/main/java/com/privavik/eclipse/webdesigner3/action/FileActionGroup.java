package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Adds Save and Revert for the active Web Designer editor to the context menu.
 */
public class FileActionGroup extends ActionGroup {
	private static final String FILE_GROUP = "file"; //$NON-NLS-1$

	private EnablingAction save;
	private EnablingAction revert;

	/**
	 * @param theEditor the design view whose context menu shows the group.
	 */
	public FileActionGroup(MozillaEditor theEditor) {
		save = new SaveAction();
		save.setText(Messages.FileActionGroup_save);
		revert = new RevertAction();
		revert.setText(Messages.FileActionGroup_revert);
	}

	/**
	 * Adds both actions, enabled while the editor has unsaved changes.
	 */
	public void fillContextMenu(IMenuManager theMenu) {
		theMenu.add(new Separator(FILE_GROUP));
		save.updateEnablement();
		revert.updateEnablement();
		theMenu.appendToGroup(FILE_GROUP, save);
		theMenu.appendToGroup(FILE_GROUP, revert);
	}
}
