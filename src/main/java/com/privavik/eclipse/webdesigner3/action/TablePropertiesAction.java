/*
 * Selects the whole table that encloses the selection and opens the Properties view for it.
 * canEnable stores the table element it finds in currentElement, and run consumes and clears it,
 * so run depends on canEnable having run since the last run.
 */
package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsITableEditor;

public class TablePropertiesAction extends TableEditorAction {
	private static final String TABLE = "table"; //$NON-NLS-1$

	/**
	 * Set by canEnable, read and cleared by run.
	 */
	private nsIDOMElement currentElement;

	public TablePropertiesAction(MozillaEditor editor) {
		super(editor);
        setText(Messages.TablePropertiesAction_title);
        setToolTipText(Messages.TablePropertiesAction_tooltip);
	}

	protected boolean canEnable() {
		nsITableEditor tableEditor = getTableEditor();
		int[] selectedCount = new int[1];
		currentElement = tableEditor.getSelectedOrParentTableElement(null, selectedCount);
		if (currentElement == null)
			return false;

		return true;
	}

	public void run() {
		// find the parent table and then select the whole table
		nsIDOMNode node;
		if (currentElement instanceof nsIDOMNode)
			node = currentElement;
		else
			node = currentElement.getParentNode();

		// Cleared so a later run cannot reuse an element from an older enablement check.
		currentElement = null;

		// walk up to the enclosing table element
		while (node != null && !isTableElement(node))
			node = node.getParentNode();

		// The range spans the table node itself, so the selection covers the whole table.
		MozillaEditor editor = getMozillaEditor();
		nsIDOMRange range = editor.createDOMRange();
		range.setStartBefore(node);
		range.setEndAfter(node);
		editor.setSelection(range);

		// open the properties view
		Util.openPropertiesView();
	}

	/**
	 * Compared ignoring case because HTML DOM node names are usually reported in upper case, e.g.
	 * TABLE.
	 */
	private boolean isTableElement(nsIDOMNode node) {
		String tag = node.getNodeName();
		return TABLE.equalsIgnoreCase(tag);
	}
}
