/*
 * Collects a table's row and column counts and its border, width, padding and spacing, and builds
 * the table's inner rows and cells from the two counts.
 */
package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;

/**
 * Writes a table of empty cells.
 */
public class CreateTableWizard extends AbstractCreateWizard {

	public CreateTableWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "table", Messages.CreateTableAction_title, Messages.CreateTableAction_description); //$NON-NLS-1$
		// Rows and cols both start at 2, so an untouched dialog gives a two-by-two table.
		addField("rows", Messages.StrutsTextareaPropertiesFormPart_label_rows, REQUIRED | NUMBER | OWN, "2"); //$NON-NLS-1$ //$NON-NLS-2$
		addField("cols", Messages.StrutsTextareaPropertiesFormPart_label_cols, REQUIRED | NUMBER | OWN, "2"); //$NON-NLS-1$ //$NON-NLS-2$
		addField("border", Messages.AbstractCreateWizard_label_border, NUMBER, "1"); //$NON-NLS-1$ //$NON-NLS-2$
		addField("width", Messages.CellPropertiesFormPart_label_width, 0, null); //$NON-NLS-1$
		addField("cellpadding", Messages.AbstractCreateWizard_label_cell_padding, NUMBER, null); //$NON-NLS-1$
		addField("cellspacing", Messages.AbstractCreateWizard_label_cell_spacing, NUMBER, null); //$NON-NLS-1$
	}

	/**
	 * Nests one loop of cells inside a loop of rows: rows 2 and cols 3 give
	 * <tr><td></td><td></td><td></td></tr> twice, and a count of 0 or below gives an empty string.
	 */
	protected String getContent() {
		// Integer.parseInt throws NumberFormatException on a value that is not a whole number,
		// null included.
		int rows = Integer.parseInt(getValue("rows")); //$NON-NLS-1$
		int cols = Integer.parseInt(getValue("cols")); //$NON-NLS-1$
		StringBuffer content = new StringBuffer();
		for (int row = 0; row < rows; row++) {
			content.append("<tr>"); //$NON-NLS-1$
			for (int col = 0; col < cols; col++) {
				content.append("<td></td>"); //$NON-NLS-1$
			}
			content.append("</tr>"); //$NON-NLS-1$
		}
		return content.toString();
	}
}
