package com.privavik.eclipse.webdesigner3.design;

import org.mozilla.interfaces.nsIDOMNode;

/**
 * Receives DOM mutations made in the design editor. editActionStarted and editActionFinished
 * bracket the mutations that belong to one named edit action.
 */
public interface IEditorDOMMutationDelegate {
    /**
     * Signal that an edit action has started.  This is to provide a hint
     * that a set of DOM mutations are grouped together into one edit action.
     */
    void editActionStarted(String actionName);

    /**
     * Signal that an edit action has finished.  This is to provide a hint
     * that a set of DOM mutations are grouped together into one edit action
     * has ended.
     */
    void editActionFinished();

    /**
     * Notify this IEditorDOMMutationDelegate that theNodeRemovedEvent has
     * occurred.
     */
    void editorDOMNodeRemoved(DOMNodeRemovedEvent theNodeRemovedEvent);
    
    void editorDOMTextChanged(DOMTextChangedEvent theTextChangedEvent);
    
    void editorDOMNodeInserted(DOMNodeInsertedEvent theNodeInsertedEvent);
    
    void editorDOMNodeRebuildChildren(nsIDOMNode theNode);
}
