/*
 * Bundles the undo, file, clipboard, table and contribution action groups for one editor into a
 * single composite group, in the listed order.
 */
package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.eclipse.jdt.internal.ui.actions.CompositeActionGroup;
import org.eclipse.ui.actions.ActionGroup;

public class MozillaEditorActionGroup extends CompositeActionGroup {
	public MozillaEditorActionGroup(MozillaEditor editor) {
		super(new ActionGroup[]{
			new UndoActionGroup(editor),
			new FileActionGroup(editor),
			new CCPActionGroup(editor),
			new TableActionGroup(editor),
			new ContributionsActionGroup()
		});
	}
}
