package com.privavik.eclipse.webdesigner3.action;

import org.eclipse.jface.action.Action;

/**
 * An action whose enablement is computed by canEnable; updateEnablement brings it up to date,
 * for instance before the action is shown in a menu.
 */
public abstract class EnablingAction extends Action {
	/**
	 * @return whether the action can run now.
	 */
	protected abstract boolean canEnable();

	/**
	 * Sets the enablement to what canEnable answers now.
	 */
	public void updateEnablement() {
		setEnabled(canEnable());
	}
}
