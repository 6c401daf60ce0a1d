/*
 * Table action that inserts one row above the current row through the Mozilla table editor. It is
 * enabled only while the selection is in or on a table element, and run sets the edit description
 * to the action label before inserting.
 */
package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsITableEditor;

public class InsertRowAboveAction extends TableEditorAction {
	public InsertRowAboveAction(MozillaEditor editor) {
		super(editor);

        setText(Messages.InsertRowAboveAction_title);
        setToolTipText(Messages.InsertRowAboveAction_tooltip);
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
        // The selection may have left the table since enablement was computed, so run checks again
        // and does nothing in that case.
        if (tableElement == null) {
            return;
        }

        getMozillaEditor().setEditActionDescription(getText());
        // Inserts one row; false places it before, that is above, the current row.
        tableEditor.insertTableRow(1, false);
    }
}
