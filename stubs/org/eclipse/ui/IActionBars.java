/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IActionBars (only the members the code calls):
 * an editor's global action handlers, e.g. for "undo" and "redo".
 */
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;

public interface IActionBars {
	void setGlobalActionHandler(String actionId, IAction handler);

	IAction getGlobalActionHandler(String actionId);

	void updateActionBars();
}
