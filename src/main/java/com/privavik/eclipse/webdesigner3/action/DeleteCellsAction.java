package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.mozilla.interfaces.nsITableEditor;

/**
 * Deletes the selected cells, or the current cell.
 */
public class DeleteCellsAction extends TableEditorAction {
	/**
	 * @param theEditor the design view holding the table.
	 */
	public DeleteCellsAction(MozillaEditor theEditor) {
		super(theEditor);
		setText(Messages.DeleteCellsAction_title);
		setToolTipText(Messages.DeleteCellsAction_title);
	}

	/**
	 * Enabled only when the selection is in or on a table element.
	 */
	protected boolean canEnable() {
		return getTableEditor().getSelectedOrParentTableElement(null, new int[1]) != null;
	}

	public void run() {
		nsITableEditor tableEditor = getTableEditor();
		// Checked again because the selection may have changed since enablement was computed.
		if (tableEditor.getSelectedOrParentTableElement(null, new int[1]) == null) {
			return;
		}
		getMozillaEditor().setEditActionDescription(getText());
		tableEditor.deleteTableCell(1);
	}
}
