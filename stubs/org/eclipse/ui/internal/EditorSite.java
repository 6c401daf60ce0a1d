/*
 * Stand-in for the Eclipse workbench's editor site (host side): the window and page an editor is
 * in, its action bars and its selection provider.
 */
package org.eclipse.ui.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class EditorSite implements IEditorSite {
	private final IWorkbenchWindow window;
	private final IActionBars actionBars;
	private ISelectionProvider selectionProvider;

	/**
	 * @param theWindow the window the editor is in
	 * @param theActionBars the editor's action bars (a nested editor shares its parent's)
	 */
	public EditorSite(IWorkbenchWindow theWindow, IActionBars theActionBars) {
		window = theWindow;
		actionBars = theActionBars;
	}

	public IActionBars getActionBars() {
		return actionBars;
	}

	public IWorkbenchPage getPage() {
		return window.getActivePage();
	}

	public IWorkbenchWindow getWorkbenchWindow() {
		return window;
	}

	public Shell getShell() {
		return window.getShell();
	}

	public ISelectionProvider getSelectionProvider() {
		return selectionProvider;
	}

	public void setSelectionProvider(ISelectionProvider provider) {
		selectionProvider = provider;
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
