package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

/**
 * Inserts a cell before the current cell.
 */
public class InsertCellLeftAction extends TableEditorAction {
	/**
	 * @param theEditor the design view holding the table.
	 */
	public InsertCellLeftAction(MozillaEditor theEditor) {
		super(theEditor);
		setText(Messages.InsertCellLeftAction_title);
		setToolTipText(Messages.InsertCellLeftAction_title);
	}

	public void run() {
		// Checked again because the selection may have changed since enablement was computed.
		if (!canEnable()) {
			return;
		}
		getMozillaEditor().setEditActionDescription(getText());
		// Inserts one cell; false places it before the current cell.
		getTableEditor().insertTableCell(1, false);
	}
}
