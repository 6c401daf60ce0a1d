/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.actions.ActionContext: the selection and input
 * an action group works on.
 */
package org.eclipse.ui.actions;

import org.eclipse.jface.viewers.ISelection;

public class ActionContext {
	private final ISelection selection;
	private Object input;

	public ActionContext(ISelection theSelection) {
		selection = theSelection;
	}

	public ISelection getSelection() {
		return selection;
	}

	public Object getInput() {
		return input;
	}

	public void setInput(Object theInput) {
		input = theInput;
	}
}
