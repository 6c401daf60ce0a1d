package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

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

	public void run() {
		// Checked again because the selection may have changed since enablement was computed.
		if (!canEnable()) {
			return;
		}
		getMozillaEditor().setEditActionDescription(getText());
		getTableEditor().deleteTableCell(1);
	}
}
