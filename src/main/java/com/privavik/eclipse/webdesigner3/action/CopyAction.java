package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

/**
 * Copies the design selection to the clipboard.
 */
public class CopyAction extends MozillaEditorAction {
	/**
	 * @param theEditor the design view to copy from.
	 */
	public CopyAction(MozillaEditor theEditor) {
		super(theEditor);
	}

	public void run() {
		getEditor().copy();
	}

	protected boolean canEnable() {
		return getEditor().canCopy();
	}
}
