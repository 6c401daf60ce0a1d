package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;

/**
 * Selects the table cell around the selection and shows the Properties view for it.
 */
public class CellPropertiesAction extends TableEditorAction {
	/**
	 * Set by canEnable, so run works on the cell found just before.
	 */
	private nsIDOMNode currentCell;

	/**
	 * @param theEditor the design view holding the table.
	 */
	public CellPropertiesAction(MozillaEditor theEditor) {
		super(theEditor);
		setText(Messages.CellPropertiesAction_title);
		setToolTipText(Messages.CellPropertiesAction_title);
	}

	/**
	 * Enabled only when the selection is in or on a td or th element.
	 */
	protected boolean canEnable() {
		nsIDOMNode node = getTableEditor().getSelectedOrParentTableElement(null, new int[1]);
		while (node != null && !"td".equalsIgnoreCase(node.getNodeName()) //$NON-NLS-1$
				&& !"th".equalsIgnoreCase(node.getNodeName())) //$NON-NLS-1$
			node = node.getParentNode();
		currentCell = node;
		return node != null;
	}

	public void run() {
		MozillaEditor editor = getMozillaEditor();
		nsIDOMRange range = editor.createDOMRange();
		range.selectNode(currentCell);
		editor.setSelection(range);
		Util.openPropertiesView();
	}
}
