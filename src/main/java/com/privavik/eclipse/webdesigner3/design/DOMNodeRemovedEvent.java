/*
 * Removal event whose target is the removed child and whose related node is its parent.
 */
package com.privavik.eclipse.webdesigner3.design;

import org.mozilla.interfaces.nsIDOMNode;

public class DOMNodeRemovedEvent extends DOMMutationEvent {
	public DOMNodeRemovedEvent(nsIDOMNode theChild ){
        setTargetNode(theChild );
        // The parent is captured here, so construction must happen before the child is detached.
        setRelatedNode(theChild.getParentNode());
	}

    public DOMNodeRemovedEvent() {
    }

    public nsIDOMNode getRemovedNode() {
    	return getTargetNode();
    }
    public nsIDOMNode getParentNode() {
    	return getRelatedNode();
    }

}
