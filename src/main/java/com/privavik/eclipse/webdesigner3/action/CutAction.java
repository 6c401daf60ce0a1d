package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

/**
 * Cuts the design selection to the clipboard.
 */
public class CutAction extends MozillaEditorAction {
	/**
	 * @param theEditor the design view to cut from.
	 */
	public CutAction(MozillaEditor theEditor) {
		super(theEditor);
	}

	public void run() {
		getMozillaEditor().setEditActionDescription(getText());
		getEditor().cut();
	}

	protected boolean canEnable() {
		return getEditor().canCut();
	}
}
