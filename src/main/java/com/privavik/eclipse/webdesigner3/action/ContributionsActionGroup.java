package com.privavik.eclipse.webdesigner3.action;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionGroup;

/**
 * Adds the "additions" group marker that other contributions to the context menu go to.
 */
public class ContributionsActionGroup extends ActionGroup {
	private static final String ADDITIONS = "additions"; //$NON-NLS-1$

	/**
	 * Adds the marker at the end of the menu.
	 */
	public void fillContextMenu(IMenuManager theMenu) {
		theMenu.add(new GroupMarker(ADDITIONS));
	}
}
