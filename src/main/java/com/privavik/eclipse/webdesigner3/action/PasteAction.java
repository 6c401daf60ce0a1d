/*
 * Pastes from the global system clipboard into the Mozilla editor, and is enabled exactly when
 * nsIEditor.canPaste reports that the same clipboard can be pasted.
 */
package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.mozilla.interfaces.nsIClipboard;

public class PasteAction extends MozillaEditorAction {
	public PasteAction(MozillaEditor editor) {
		super(editor);
	}

	public void run() {
		// The edit is labelled with the action text before the paste runs.
		getMozillaEditor().setEditActionDescription(getText());
		getEditor().paste(nsIClipboard.kGlobalClipboard);
	}

	public boolean canEnable() {
		return getEditor().canPaste(nsIClipboard.kGlobalClipboard);
	}
}
