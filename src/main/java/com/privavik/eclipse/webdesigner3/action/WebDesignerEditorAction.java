package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.editors.WebDesignerMultiPageEditor;

import org.eclipse.ui.PlatformUI;

/**
 * Base class for actions on the active Web Designer editor.
 */
public abstract class WebDesignerEditorAction extends EnablingAction {
	/**
	 * @return the active editor of the active workbench page, a Web Designer editor.
	 */
	protected WebDesignerMultiPageEditor getEditor() {
		return (WebDesignerMultiPageEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}
}
