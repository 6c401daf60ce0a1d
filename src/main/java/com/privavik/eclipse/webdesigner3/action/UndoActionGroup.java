/*
 * Adds the workbench's global Undo and Redo actions to a context menu under an undo separator,
 * each only while it is enabled. Both actions are created for the workbench window active at
 * construction and are disposed along with the group.
 */
package com.privavik.eclipse.webdesigner3.action;

import com.privavik.javascript.debug.mozilla.MozBrowser;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

public class UndoActionGroup extends ActionGroup {
	private static final String UNDO_GROUP = "undo"; //$NON-NLS-1$

	private ActionFactory.IWorkbenchAction undo;
	private ActionFactory.IWorkbenchAction redo;

	public UndoActionGroup(MozBrowser editor) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		// The window is taken once here; the created actions stay bound to it.
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		undo = ActionFactory.UNDO.create(window);
		redo = ActionFactory.REDO.create(window);
	}

	public void fillContextMenu(IMenuManager menuManager) {
		// The separator is added even when neither action is enabled.
		menuManager.add(new Separator(UNDO_GROUP));
		if (undo.isEnabled())
			menuManager.appendToGroup(UNDO_GROUP, undo);
		if (redo.isEnabled())
			menuManager.appendToGroup(UNDO_GROUP, redo);
	}

	public void dispose() {
		super.dispose();
		undo.dispose();
		redo.dispose();
	}
}
