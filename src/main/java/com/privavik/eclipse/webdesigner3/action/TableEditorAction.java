package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.mozilla.interfaces.nsITableEditor;

/**
 * Base class for actions that work through the editor's table-editing interface, fetched again on
 * every call.
 */
public abstract class TableEditorAction extends MozillaEditorAction {
	public TableEditorAction(MozillaEditor editor) {
		super(editor);
	}

	protected nsITableEditor getTableEditor() {
		return getMozillaEditor().getTableEditor();
	}

	/**
	 * Enabled only when the selection is in or on a table element.
	 */
	protected boolean canEnable() {
		return getTableEditor().getSelectedOrParentTableElement(null, new int[1]) != null;
	}
}
