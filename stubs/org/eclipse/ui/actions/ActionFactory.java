/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.actions.ActionFactory (UNDO and REDO): the
 * workbench actions run and enable through the global action handler ("undo", "redo") that the
 * active editor has set in its site's action bars, asked at the time of use.
 */
package org.eclipse.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class ActionFactory {
	public static final ActionFactory UNDO = new ActionFactory("undo", "&Undo"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ActionFactory REDO = new ActionFactory("redo", "&Redo"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String id;
	private final String text;

	private ActionFactory(String theId, String theText) {
		id = theId;
		text = theText;
	}

	/**
	 * @return a new action of this kind for the window
	 */
	public IWorkbenchAction create(IWorkbenchWindow window) {
		return new GlobalAction(id, text, window);
	}

	/** An action the workbench makes; the one who asked for it disposes it. */
	public interface IWorkbenchAction extends IAction {
		void dispose();
	}

	private static class GlobalAction extends Action implements IWorkbenchAction {
		private final IWorkbenchWindow window;

		GlobalAction(String theId, String theText, IWorkbenchWindow theWindow) {
			super(theText);
			setId(theId);
			window = theWindow;
		}

		private IAction getHandler() {
			IWorkbenchPage page = window.getActivePage();
			IEditorPart editor = page == null ? null : page.getActiveEditor();
			return editor == null ? null : editor.getEditorSite().getActionBars().getGlobalActionHandler(getId());
		}

		public boolean isEnabled() {
			IAction handler = getHandler();
			return handler != null && handler.isEnabled();
		}

		public void run() {
			IAction handler = getHandler();
			if (handler != null && handler.isEnabled()) {
				handler.run();
			}
		}

		/**
		 * Nothing to release: the action listens to nothing.
		 */
		public void dispose() {
		}
	}
}
