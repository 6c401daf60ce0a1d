/*
 * Saves the editor while it is dirty; doSave gets no progress monitor.
 */
package com.privavik.eclipse.webdesigner3.action;

public class SaveAction extends WebDesignerEditorAction {

    protected boolean canEnable() {
        return getEditor().isDirty();
    }

    public void run() {
        getEditor().doSave(null);
    }
}
