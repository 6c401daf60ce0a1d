package com.privavik.eclipse.core.portability;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A combo box made with a form toolkit, so it looks like the form's other fields.
 */
public class ComboPart {

	private Combo combo;

	/**
	 * Creates the combo in the parent and adapts it to the toolkit.
	 */
	public void createControl(Composite theParent, FormToolkit theToolkit, int theStyle) {
		combo = new Combo(theParent, theStyle | theToolkit.getBorderStyle());
		theToolkit.adapt(combo, true, false);
	}

	/**
	 * @return the combo control
	 */
	public Control getControl() {
		return combo;
	}

	/**
	 * Appends an item.
	 */
	public void add(String theItem) {
		combo.add(theItem);
	}

	/**
	 * Selects the item at the index; an index out of range clears the selection.
	 */
	public void select(int theIndex) {
		if (theIndex < 0 || theIndex >= combo.getItemCount()) {
			combo.deselectAll();
		} else {
			combo.select(theIndex);
		}
	}

	/**
	 * @return the selected index, or -1
	 */
	public int getSelectionIndex() {
		return combo.getSelectionIndex();
	}

	/**
	 * Adds a listener told when the user selects an item.
	 */
	public void addSelectionListener(SelectionListener theListener) {
		combo.addSelectionListener(theListener);
	}
}
