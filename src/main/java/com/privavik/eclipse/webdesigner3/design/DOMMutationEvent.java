/*
 * Plain mutable carrier for one DOM mutation: a target node, a related node, old and new string
 * values, an attribute-change code and an attribute name. Each setter stores its argument and each
 * getter returns it unchanged, with no checks between fields.
 */
package com.privavik.eclipse.webdesigner3.design;

import org.mozilla.interfaces.nsIDOMNode;

public class DOMMutationEvent {
    /**
     * Fields never set stay null, and attrChange stays 0.
     */
    private nsIDOMNode targetNode;
    /**
     * The subclass constructors fill this with the target node's parent.
     */
    private nsIDOMNode relatedNode;
    private String prevValue;
    private String newValue;
    private int attrChange;
    private String attrName;
    
    public String getNewValue() {
        return newValue;
    }
    public void setNewValue(String theNewValue) {
        this.newValue = theNewValue;
    }
    public String getPrevValue() {
        return prevValue;
    }
    public void setPrevValue(String thePrevValue) {
        this.prevValue = thePrevValue;
    }
    public nsIDOMNode getTargetNode() {
        return targetNode;
    }
    public void setTargetNode(nsIDOMNode theTargetNode) {
        this.targetNode = theTargetNode;
    }
    public int getAttrChange() {
        return attrChange;
    }
    public void setAttrChange(int change) {
        attrChange = change;
    }
    public String getAttrName() {
        return attrName;
    }
    public void setAttrName(String theAttrName) {
        attrName = theAttrName;
    }
    public nsIDOMNode getRelatedNode() {
        return relatedNode;
    }
    public void setRelatedNode(nsIDOMNode theRelatedNode) {
        this.relatedNode = theRelatedNode;
    }
    
}
