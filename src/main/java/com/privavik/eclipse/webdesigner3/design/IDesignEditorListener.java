package com.privavik.eclipse.webdesigner3.design;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsISelection;

/**
 * Interface that design editor adapter should implement to listen to editor
 * DOM modification events.
 * 
 */
public interface IDesignEditorListener {

    /**
     * Triggered when a node is added in the editor DOM.
     */
    public void editorNodeInserted(DOMNodeInsertedEvent theEvent);

    /**
     * Triggered when a node is removed in the editor DOM.
     */
    public void editorNodeRemoved(DOMNodeRemovedEvent theEvent);

    /**
     * Triggered when a text node data is modified in the editor DOM.
     */
    public void editorCharacterDataModified(DOMTextChangedEvent theEvent);

    /**
     * Triggered when a node's attribute is modified in the editor DOM.
     */
    public void editorAttrModified(nsIDOMMutationEvent theEvent);

    /**
     * Listen to selection change
     * 
     * @param theDocument parent document holding the selection
     * @param theSelection
     * @param reason
     */
    public void editorSelectionChanged(nsIDOMDocument theDocument, nsISelection theSelection, short reason);
    
    /**
     * Marks the start of a group of editor DOM changes. theActionLabel names that group.
     */
    public void editActionStarted(String theActionLabel);
    
    /**
     * Closes the group opened by editActionStarted. The changes reported in between belong to one
     * edit.
     */
    public void editActionFinished();

    /**
     * Triggered when edits are done that affected majority of the 
     * tree so it is simpler to rebuild the tree than apply small changes
     * to it
     */
    public void editorNodeRebuildChildren(nsIDOMNode theRebuildNode);
    
}
