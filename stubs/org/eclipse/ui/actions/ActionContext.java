/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.actions.ActionContext: the input
 * an action group works on (only the members the code calls).
 */
package org.eclipse.ui.actions;

import org.eclipse.jface.viewers.ISelection;

public class ActionContext {
	private Object input;

	/**
	 * @param theSelection the selection (the host's action groups use only the input)
	 */
	public ActionContext(ISelection theSelection) {
	}

	public Object getInput() {
		return input;
	}

	public void setInput(Object theInput) {
		input = theInput;
	}
}
