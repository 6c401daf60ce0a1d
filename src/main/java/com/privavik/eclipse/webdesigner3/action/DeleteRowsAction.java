package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

/**
 * Deletes the rows of the selected cells, or the current row.
 */
public class DeleteRowsAction extends TableEditorAction {
	/**
	 * @param theEditor the design view holding the table.
	 */
	public DeleteRowsAction(MozillaEditor theEditor) {
		super(theEditor);
		setText(Messages.DeleteRowsAction_title);
		setToolTipText(Messages.DeleteRowsAction_title);
	}

	public void run() {
		// Checked again because the selection may have changed since enablement was computed.
		if (!canEnable()) {
			return;
		}
		getMozillaEditor().setEditActionDescription(getText());
		getTableEditor().deleteTableRow(1);
	}
}
