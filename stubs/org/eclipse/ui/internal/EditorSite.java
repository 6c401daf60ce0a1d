/*
 * Stand-in for the Eclipse workbench's editor site (host side): an editor's action bars.
 */
package org.eclipse.ui.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;

public class EditorSite implements IEditorSite {
	private final IActionBars actionBars;

	/**
	 * @param theActionBars the editor's action bars (a nested editor shares its parent's)
	 */
	public EditorSite(IActionBars theActionBars) {
		actionBars = theActionBars;
	}

	public IActionBars getActionBars() {
		return actionBars;
	}

	/**
	 * Nothing to do: the host has no selection service asking for the provider.
	 */
	public void setSelectionProvider(ISelectionProvider provider) {
	}

	/**
	 * An editor's action bars: the host has no menus or tool bars, only the global action handlers,
	 * which the workbench actions (ActionFactory) ask for at the time they are used.
	 */
	public static class ActionBars implements IActionBars {
		private final Map handlers = new HashMap();

		public void setGlobalActionHandler(String actionId, IAction handler) {
			handlers.put(actionId, handler);
		}

		public IAction getGlobalActionHandler(String actionId) {
			return (IAction) handlers.get(actionId);
		}

		/**
		 * Nothing to update: the handlers are read when used.
		 */
		public void updateActionBars() {
		}
	}
}
