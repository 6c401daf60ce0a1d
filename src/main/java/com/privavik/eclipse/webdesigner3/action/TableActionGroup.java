/*
 * Contributes a Table submenu holding eight table actions in three separator groups: insert,
 * delete and properties. setContext rebinds every action to the MozillaEditor given as the context
 * input and sets shouldContribute when at least one of them is enabled. fillContextMenu adds the
 * submenu only in that case, so setContext with an editor input must come before it. A null
 * context or a non-editor input leaves shouldContribute at its previous value.
 */
package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionGroup;

public class TableActionGroup extends ActionGroup {
	/**
	 * Id of the submenu, also used as the menu manager id.
	 */
	private static final String TABLE_GROUP = "table"; //$NON-NLS-1$

	private static final String INSERT = "table.insert"; //$NON-NLS-1$

	private static final String EDIT = "table.edit"; //$NON-NLS-1$

	private static final String PROPERTIES = "table.properties"; //$NON-NLS-1$

	private MozillaEditorAction insertRowAbove;
	private MozillaEditorAction insertRowBelow;
	private MozillaEditorAction deleteRows;
	private MozillaEditorAction insertCellRight;
	private MozillaEditorAction insertCellLeft;
	private MozillaEditorAction deleteCells;
	private MozillaEditorAction tableProperties;
	private MozillaEditorAction cellProperties;

	/**
	 * Holds the same instances as the fields above so setContext can rebind them in a loop; its
	 * size must match the number of actions filled in below.
	 */
	private MozillaEditorAction actions[];

	private boolean shouldContribute;

	public TableActionGroup(MozillaEditor editor) {
		insertRowAbove = new InsertRowAboveAction(editor);
		insertRowBelow = new InsertRowBelowAction(editor);
		insertCellRight = new InsertCellRightAction(editor);
		insertCellLeft = new InsertCellLeftAction(editor);
		deleteCells = new DeleteCellsAction(editor);
		deleteRows = new DeleteRowsAction(editor);
		cellProperties = new CellPropertiesAction(editor);
		tableProperties = new TablePropertiesAction(editor);
		
		// Eight slots, one per action; adding an action means growing this array too.
		actions = new MozillaEditorAction[8];
		actions[0] = insertRowAbove;
		actions[1] = insertRowBelow;
		actions[2] = insertCellLeft;
		actions[3] = insertCellRight;
		actions[4] = deleteCells;
		actions[5] = deleteRows;
		actions[6] = cellProperties;
		actions[7] = tableProperties;
	}

	public void fillContextMenu(IMenuManager menu) {
		if (!shouldContribute)
			return;

		// A new submenu is built on every call, so menus never share manager instances.
		IMenuManager manager = new MenuManager(Messages.TableActionGroup_title, TABLE_GROUP);

		// insert actions
		manager.add(new Separator(INSERT));
		// appendToGroup needs the named group to exist, which is why each Separator is added
		// before its actions.
		manager.appendToGroup(INSERT, insertRowAbove);
		manager.appendToGroup(INSERT, insertRowBelow);
		manager.appendToGroup(INSERT, insertCellLeft);
		manager.appendToGroup(INSERT, insertCellRight);

		// delete actions
		manager.add(new Separator(EDIT));
		manager.appendToGroup(EDIT, deleteCells);
		manager.appendToGroup(EDIT, deleteRows);

		// property actions
		manager.add(new Separator(PROPERTIES));
		manager.appendToGroup(PROPERTIES, cellProperties);
		manager.appendToGroup(PROPERTIES, tableProperties);

		menu.add(manager);
	}

	public void setContext(ActionContext context) {
		super.setContext(context);

		if (context == null)
			return;

		Object input = context.getInput();
		if (!(input instanceof MozillaEditor))
			return;

		// Reset before the loop so an earlier enablement does not carry over; e.g. if only
		// tableProperties is enabled, the OR makes it true and the submenu appears.
		shouldContribute = false;
		MozillaEditor editor = (MozillaEditor) input;
		for (int i = 0; i < actions.length; i++) {
			MozillaEditorAction action = actions[i];
			action.setEditor(editor);
			shouldContribute |= action.isEnabled();
		}
	}

	/**
	 * Drops the action references; the actions themselves are not disposed here.
	 */
	public void dispose() {
		super.dispose();
		insertRowAbove = null;
		insertRowBelow = null;
		deleteRows = null;
		insertCellRight = null;
		insertCellLeft = null;
		deleteCells = null;
		tableProperties = null;
		cellProperties = null;
		actions = null;
	}
}
