/*
 * Base for actions tied to a MozillaEditor that can be rebound to another editor later; rebinding
 * recomputes enablement at once, and getEditor hands out the editor's basic nsIEditor.
 */
package com.privavik.eclipse.webdesigner3.action;

import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.mozilla.interfaces.nsIEditor;

public abstract class MozillaEditorAction extends EnablingAction {
	private MozillaEditor editor;
	public MozillaEditorAction(MozillaEditor editor) {
		this.editor = editor;
	}
	
	protected MozillaEditor getMozillaEditor(){
	    return editor;
	}
	
	protected nsIEditor getEditor() {
		return editor.getBasicEditor();
	}

	/**
	 * TableActionGroup.setContext uses this to point its shared actions at the current editor
	 * before reading isEnabled.
	 */
	public void setEditor(MozillaEditor mozillaEditor) {
		editor = mozillaEditor;
		updateEnablement();
	}
}
