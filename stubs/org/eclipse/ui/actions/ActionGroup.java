/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.actions.ActionGroup: a group of actions that
 * fills a context menu and action bars for a context.
 */
package org.eclipse.ui.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IActionBars;

public abstract class ActionGroup {
	public void setContext(ActionContext theContext) {
	}

	public void fillContextMenu(IMenuManager menu) {
	}

	public void fillActionBars(IActionBars actionBars) {
	}

	public void dispose() {
	}
}
