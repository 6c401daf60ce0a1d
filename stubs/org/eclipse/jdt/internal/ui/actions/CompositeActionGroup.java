/*
 * Stand-in for JDT's org.eclipse.jdt.internal.ui.actions.CompositeActionGroup (JDT is not on the class
 * path): an action group passing its context, context menu and dispose on to its groups, in order.
 */
package org.eclipse.jdt.internal.ui.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;

public class CompositeActionGroup extends ActionGroup {
	private final ActionGroup[] groups;

	public CompositeActionGroup(ActionGroup[] theGroups) {
		groups = theGroups;
	}

	public void setContext(ActionContext context) {
		super.setContext(context);
		for (int i = 0; i < groups.length; i++) {
			groups[i].setContext(context);
		}
	}

	public void fillContextMenu(IMenuManager menu) {
		for (int i = 0; i < groups.length; i++) {
			groups[i].fillContextMenu(menu);
		}
	}

	public void dispose() {
		super.dispose();
		for (int i = 0; i < groups.length; i++) {
			groups[i].dispose();
		}
	}
}
