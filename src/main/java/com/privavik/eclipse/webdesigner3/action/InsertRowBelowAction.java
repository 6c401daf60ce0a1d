/*
 * Table action that inserts one row below the current row through the Mozilla table editor. It is
 * enabled only while the selection is in or on a table element, and run labels the edit with the
 * action text before inserting.
 */
package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsITableEditor;

public class InsertRowBelowAction extends TableEditorAction {
	public InsertRowBelowAction(MozillaEditor editor) {
		super(editor);
        setText(Messages.InsertRowBelowAction_title);
        setToolTipText(Messages.InsertRowBelowAction_tooltip);
	}

    /**
     * Enabled only when the selection is in or on a table element. The selected-count out value is
     * not used.
     */
    protected boolean canEnable() {
        nsITableEditor tableEditor = getTableEditor();
        int[] selectedCount = new int[1];
        nsIDOMElement tableElement = tableEditor.getSelectedOrParentTableElement(null, selectedCount);
        if (tableElement == null) {
            return false;
        }

        return true;
    }

	public void run() {
        nsITableEditor tableEditor = getTableEditor();
        int[] selectedCount = new int[1];
        nsIDOMElement tableElement = tableEditor.getSelectedOrParentTableElement(null, selectedCount);
        // The table element is looked up again because the selection can change between enablement
        // and run.
        if (tableElement == null) {
            return;
        }

        getMozillaEditor().setEditActionDescription(getText());
        // Inserts one row; true places it after, that is below, the current row.
        tableEditor.insertTableRow(1, true);
	}
}
