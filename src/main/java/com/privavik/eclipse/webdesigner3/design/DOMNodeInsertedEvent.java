/*
 * Insertion event whose target is the inserted node and whose related node is that node's parent.
 */
package com.privavik.eclipse.webdesigner3.design;

import org.mozilla.interfaces.nsIDOMNode;

public class DOMNodeInsertedEvent extends DOMMutationEvent {
    public DOMNodeInsertedEvent( nsIDOMNode theNode) {
        setTargetNode(theNode );
        // The parent is read at construction, so theNode must be non-null and already attached.
        setRelatedNode(theNode.getParentNode());
    }

    public DOMNodeInsertedEvent() {
    }

    public nsIDOMNode getInsertedNode() {
    	return getTargetNode();
    }
    public nsIDOMNode getParentNode() {
    	return getRelatedNode();
    }
}
