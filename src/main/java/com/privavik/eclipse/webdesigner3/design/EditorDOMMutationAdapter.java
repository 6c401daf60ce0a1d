/*
 * Translates Mozilla editor callbacks into the delegate's DOM mutation events: node inserted, node
 * removed, text changed and rebuild children. Insertions and text changes are reported from the
 * "did" callbacks, after Mozilla has applied them. Node and selection deletions are reported from
 * the "will" callbacks, while the nodes are still linked into the tree. A selection deletion is
 * analysed range by range before it happens: known shapes become removal and text-change events,
 * and any other shape stores the range's common ancestor so that didDeleteSelection asks the
 * delegate to rebuild its children afterwards. Each override calls super first to keep the base
 * class's edit bracket.
 */
package com.privavik.eclipse.webdesigner3.design;

import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;
import com.privavik.eclipse.webdesigner3.util.DOMUtil;
import com.privavik.eclipse.webdesigner3.util.XPCOMUtil;

import org.eclipse.core.runtime.IStatus;
import org.mozilla.interfaces.nsIDOMCharacterData;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsIDOMText;
import org.mozilla.interfaces.nsISelection;

/**
 * Implementation of mozilla edit actions into CSS Studio delegating events. 
 * 
 */
public class EditorDOMMutationAdapter extends EditActionAdapter {

    /**
     * Every event path here calls getEditActionDelegate() directly, so this subclass needs a
     * non-null delegate.
     */
    public EditorDOMMutationAdapter(IEditorDOMMutationDelegate theDelegate) {
        super(theDelegate);
    }

    /**
     * Set by deleteRange when a range cannot be expressed as individual events, and cleared by
     * didDeleteSelection. Together with rangeParentToProcess it carries that decision from
     * willDeleteSelection to didDeleteSelection.
     */
    private boolean needToProcessDidDeleteSelection = false;
    /**
     * The common ancestor container of the deferred range, whose children the delegate is asked to
     * rebuild.
     */
    private nsIDOMNode rangeParentToProcess = null;

    /**
     * Called when Mozilla is about to delete a node
     */
    public void willDeleteNode(nsIDOMNode theNode) {
        super.willDeleteNode(theNode);
        // Reported before Mozilla deletes the node, so the node is still in place. This event
        // carries only the node, with no parent.
        doDOMNodeRemoved(theNode);
    }

    private void doDOMNodeRemoved(nsIDOMNode theNode) {
        DOMNodeRemovedEvent event = new DOMNodeRemovedEvent(theNode);
        getEditActionDelegate().editorDOMNodeRemoved(event);
    }

    /**
     * Called when Mozilla is about to delete a selection.
     */
    public void willDeleteSelection(nsISelection theSelection) {
        super.willDeleteSelection(theSelection);

        // Each range is analysed on its own. deleteRange only emits events and detaches nothing
        // itself.
        for (int i = 0; i < theSelection.getRangeCount(); i++) {
            nsIDOMRange range = theSelection.getRangeAt(i);
            deleteRange(range);
        }
    }

    /**
     * Called when Mozilla is about to join nodes
     */
    public void willJoinNodes(nsIDOMNode theLeftNode, nsIDOMNode theRightNode, nsIDOMNode theParent) {
        super.willJoinNodes(theLeftNode, theRightNode, theParent);

        // Both sibling node must be alike (text + text or element + element), no other case is handled
        if (DOMUtil.isTextNode(theLeftNode) && DOMUtil.isTextNode(theRightNode)) {
            // Only the left node is reported as removed here. The right node is kept, and
            // didJoinNodes reports its current text or re-inserts it.
            doDOMNodeRemoved(theLeftNode);
        } else if (DOMUtil.isElement(theLeftNode) && DOMUtil.isElement(theRightNode)) {
            doDOMNodeRemoved(theLeftNode);
        } else {
            WebDesigner3Plugin.getDefault().log(IStatus.ERROR, "willJoinNodes: Unsupported node types.", null);
            // Mixed pairs, such as text beside an element, are logged and then rejected with
            // UnsupportedEditAction, which propagates out of the callback.
            throw new UnsupportedEditAction("willJoinNodes");
        }
    }

    /**
     * Called when Mozilla has joined nodes successfully
     */
    public void didJoinNodes(nsIDOMNode theLeftNode, nsIDOMNode theRightNode, nsIDOMNode theParent, long result) {
        super.didJoinNodes(theLeftNode, theRightNode, theParent, result);

        // Both sibling node must be alike (text + text or element + element), no other case is handled
        if (DOMUtil.isTextNode(theLeftNode) && DOMUtil.isTextNode(theRightNode)) {
            // The surviving right text node is reported with its data as it stands after the join.
            doDOMTextChanged(XPCOMUtil.getDOMText(theRightNode));
        } else if (DOMUtil.isElement(theLeftNode) && DOMUtil.isElement(theRightNode)) {
            // The right element is removed and re-inserted so the delegate receives it again with
            // its current children.
            doDOMNodeRemoved(theRightNode);
            doDOMNodeInserted(theRightNode, theParent);
        } else {
            WebDesigner3Plugin.getDefault().log(IStatus.ERROR, "didJoinNodes: Unsupported node types.", null);
            throw new UnsupportedEditAction("didJoinNodes");
        }
    }

    /**
     * Called when Mozilla has split the nodes
     */
    public void didSplitNode(nsIDOMNode theExistingRightNode, int theOffset, nsIDOMNode theNewLeftNode, long theResult) {
        super.didSplitNode(theExistingRightNode, theOffset, theNewLeftNode, theResult);

        // Both sibling node must be alike (text + text or element + element), no other case is handled
        if (DOMUtil.isTextNode(theExistingRightNode) && DOMUtil.isTextNode(theNewLeftNode)) {
            // The existing right text is reported with its current data first, then the new left
            // node is reported as inserted.
            doDOMTextChanged(XPCOMUtil.getDOMText(theExistingRightNode));
            doDOMNodeInserted(theNewLeftNode, theNewLeftNode.getParentNode());
        } else if (DOMUtil.isElement(theExistingRightNode) && DOMUtil.isElement(theNewLeftNode)) {
            // For elements the new left node is inserted, and the existing right node is removed
            // and re-inserted so its current children are reported again.
            doDOMNodeInserted(theNewLeftNode, theNewLeftNode.getParentNode());
            doDOMNodeRemoved(theExistingRightNode);
            doDOMNodeInserted(theExistingRightNode, theExistingRightNode.getParentNode());
        } else {
            WebDesigner3Plugin.getDefault().log(IStatus.ERROR, "didSplitNode: Unsupported node types.", null);
            throw new UnsupportedEditAction("didSplitNode");
        }
    }

    /**
     * Reports the deletion of one range, before Mozilla performs it, as removal and text-change
     * events for the six shapes listed below. Any other shape is deferred to a rebuild. removeNode
     * only sends an event, so reported nodes stay linked and getNextSibling keeps walking from
     * them.
     */
    private void deleteRange(nsIDOMRange theRange) {
        nsIDOMNode rangeParent = theRange.getCommonAncestorContainer();

        nsIDOMNode startContainer = theRange.getStartContainer();
        nsIDOMNode endContainer = theRange.getEndContainer();

        int startOffset = theRange.getStartOffset();
        int endOffset = theRange.getEndOffset();

        // Handled cases:
        // 1. element/element, same node
        // 2. text/text, same node
        // 3. text/text siblings
        // 4. text/text, not siblings
        // 5. text/element, element is the parent of the text
        // 6. element/text, element is the parent of the text
        // Anything else rebuilds the children of the common ancestor after the deletion.

        if (DOMUtil.isElement(startContainer) && DOMUtil.isElement(endContainer) && startContainer.equals(endContainer)) {
            // For an element container the offsets are child indices: start 1 and end 3 remove
            // children 1 and 2.
            deleteChildrenOffset(startContainer, startOffset, endOffset);
        } else if (DOMUtil.isTextNode(startContainer) && DOMUtil.isTextNode(endContainer)) {
            if (startContainer.equals(endContainer)) {
                // For text the offsets are character positions: "Hello" with offsets 1 and 3
                // becomes "Hlo".
                deleteTextOffset(XPCOMUtil.getDOMText(startContainer), startOffset, endOffset);
            } else if (DOMUtil.nodesAreSiblings(startContainer, endContainer)) {
                deleteTextToTextSiblingsRange(rangeParent, XPCOMUtil.getDOMText(startContainer), startOffset, XPCOMUtil
                        .getDOMText(endContainer), endOffset);
            } else {
                deleteTextToTextRange(rangeParent, XPCOMUtil.getDOMText(startContainer), startOffset, XPCOMUtil
                        .getDOMText(endContainer), endOffset);
            }
        } else if (DOMUtil.isTextNode(startContainer) && DOMUtil.isElement(endContainer) && startContainer.getParentNode().equals(endContainer)) {
            // remove text from start node
            nsIDOMText startText = XPCOMUtil.getDOMText(startContainer);
            deleteTextOffset(startText, startOffset, startText.getData().length());

            // delete children up to the end offset (null when the range ends after the last child)
            nsIDOMNode endDeleteNode = endContainer.getChildNodes().item(endOffset);
            // The walk starts after the start text and stops before the child at endOffset. If
            // endOffset equals the child count, item returns null and the walk runs to the last
            // child. Example: for children [t0, a, b, c] with the start in t0 and endOffset 3, a
            // and b are removed and c is kept.
            nsIDOMNode deleteNode = startContainer.getNextSibling();
            while (deleteNode != null && !deleteNode.equals(endDeleteNode)) {
                removeNode(deleteNode, endContainer);
                deleteNode = deleteNode.getNextSibling();
            }
        } else if (DOMUtil.isElement(startContainer) && DOMUtil.isTextNode(endContainer) && startContainer.equals(endContainer.getParentNode())) {
            // remove the child at the start offset, unless it is the end container itself
            nsIDOMNode startDeleteNode = startContainer.getChildNodes().item(startOffset);
            // The child at startOffset is the first removed, unless that child is the end text
            // itself, in which case only the end text is trimmed.
            nsIDOMNode deleteNode = startDeleteNode;
            if (!startDeleteNode.equals(endContainer)) {
                removeNode(startDeleteNode, startContainer);

                // delete children
                deleteNode = startDeleteNode.getNextSibling();
            }
            // Stops at the end text, which is trimmed below rather than removed.
            while (!deleteNode.equals(endContainer)) {
                removeNode(deleteNode, startContainer);
                deleteNode = deleteNode.getNextSibling();
            }

            // delete text in the end container
            deleteTextOffset(XPCOMUtil.getDOMText(endContainer), 0, endOffset);
        } else {
            // No events are sent for this range; the subtree under the common ancestor is rebuilt
            // after Mozilla finishes deleting.
            setNeedToProcessDeleteSelection(rangeParent);
        }
    }

    private void setNeedToProcessDeleteSelection(nsIDOMNode theRangeParent) {
        needToProcessDidDeleteSelection = true;
        rangeParentToProcess = theRangeParent;
    }

    private boolean shouldProcessDeleteSelection() {
        // A rebuild is requested only when the flag is set and an ancestor was stored.
        if(needToProcessDidDeleteSelection && rangeParentToProcess != null) {
            return true;
        }
        return false;
    }

    private void resetNeedToProcessDeleteSelection() {
        needToProcessDidDeleteSelection = false;
        rangeParentToProcess = null;
    }

    private void deleteTextToTextSiblingsRange(nsIDOMNode rangeParent, nsIDOMText startContainer, int startOffset, nsIDOMText endContainer, int endOffset) {
        // Used when both texts share a parent: trims the tail of the start text, reports every
        // sibling between the two texts, then trims the head of the end text. Example: "ab", <b/>,
        // "cd" with offsets 1 and 1 gives "a", <b/> removed and "d".
        deleteTextOffset(startContainer, startOffset, startContainer.getData().length());

        nsIDOMNode startContainerParent = startContainer.getParentNode();
        nsIDOMNode deleteNode = startContainer.getNextSibling();
        while (deleteNode != null && !deleteNode.equals(endContainer)) {
            removeNode(deleteNode, startContainerParent);
            deleteNode = deleteNode.getNextSibling();
        }

        deleteTextOffset(endContainer, 0, endOffset);
    }

    /**
     * Used when the texts are not siblings. Example: in <p>A<b>BC</b>D<i>EF</i></p>, with the
     * start in "BC" at offset 1 and the end in "EF" at offset 1, startAncestor is b and
     * endAncestor is i. "D" is reported removed, "BC" becomes "B" and "EF" becomes "F", while b
     * and i themselves are kept.
     */
    private void deleteTextToTextRange(nsIDOMNode rangeParent, nsIDOMText startContainer, int startOffset, nsIDOMText endContainer, int endOffset) {
        // remove rest of text from startContainer
        deleteTextOffset(startContainer, startOffset, startContainer.getData().length());

        // find the start ancestor this container belongs to
        nsIDOMNode startAncestor = startContainer.getParentNode();
        // Climbs from the text's parent to the child of rangeParent that contains it. When the
        // text is a direct child of rangeParent, the text itself is the ancestor. The climb ends
        // because rangeParent is the common ancestor container, above both texts.
        if (!startAncestor.equals(rangeParent)) {
            while (!startAncestor.getParentNode().equals(rangeParent)) {
                startAncestor = startAncestor.getParentNode();
            }
        } else {
            startAncestor = startContainer;
        }

        // find the end ancestor this container belongs to
        nsIDOMNode endAncestor = endContainer.getParentNode();
        if (!endAncestor.equals(rangeParent)) {
            while (!endAncestor.getParentNode().equals(rangeParent)) {
                endAncestor = endAncestor.getParentNode();
            }
        } else {
            endAncestor = endContainer;
        }

        // remove following siblings of the start container
        nsIDOMNode deleteNode = startContainer.getNextSibling();
        nsIDOMNode startContainerParent = startContainer.getParentNode();
        // Stops at endAncestor or after the last child. When the start text is itself the start
        // ancestor, this walk already covers every sibling up to endAncestor.
        while (deleteNode != null && !deleteNode.equals(endAncestor)) {
            removeNode(deleteNode, startContainerParent);
            deleteNode = deleteNode.getNextSibling();
        }

        // remove succeeding siblings of the start ancestor, unless the loop above walked them
        deleteNode = startAncestor.equals(startContainer) ? null : startAncestor.getNextSibling();
        nsIDOMNode startAncestorParent = startAncestor.getParentNode();
        while (deleteNode != null && !deleteNode.equals(endAncestor)) {
            removeNode(deleteNode, startAncestorParent);
            deleteNode = deleteNode.getNextSibling();
        }

        // remove precedings siblings of end container
        if(!endContainer.equals(endAncestor)) {
            nsIDOMNode endContainerParent = endContainer.getParentNode();
            deleteNode = endContainer.getPreviousSibling();
            // Walks backwards from the end text over its earlier siblings, stopping at the start
            // text or the first child.
            while(deleteNode != null && !deleteNode.equals(startContainer)) {
                removeNode(deleteNode, endContainerParent);
                deleteNode = deleteNode.getPreviousSibling();
            }
        }
        
        // delete text in the end container last
        deleteTextOffset(endContainer, 0, endOffset);
    }

    /**
     * Computes the text that will remain: the prefix before theStartOffset joined with the suffix
     * from theEndOffset. It sends this with the old value as a text-change event and does not
     * modify the node itself. Offsets must satisfy 0 ≤ start ≤ end ≤ length, or substring throws
     * StringIndexOutOfBoundsException. Example: "abcdef" with offsets 2 and 4 gives "ab" + "ef" =
     * "abef".
     */
    private void deleteTextOffset(nsIDOMText theText, int theStartOffset, int theEndOffset) {
        String currentText = theText.getData();
        int currentTextLength = currentText.length();
        String start = currentText.substring(0, theStartOffset);
        String end = null;
        if (theEndOffset == currentTextLength) {
            end = "";
        } else {
            end = currentText.substring(theEndOffset, currentTextLength);
        }
        String newText = start + end;

        DOMTextChangedEvent event = new DOMTextChangedEvent();
        event.setTargetNode(XPCOMUtil.getDOMNode(theText));
        event.setPrevValue(currentText);
        event.setNewValue(newText);

        getEditActionDelegate().editorDOMTextChanged(event);
    }

    private void deleteChildrenOffset(nsIDOMNode theNode, int theStartOffset, int theEndOffset) {
        nsIDOMNodeList children = theNode.getChildNodes();
        // removeNode detaches nothing, so each index still names the original child. Indices past
        // the last child return null and are skipped.
        for (int i = theStartOffset; i < theEndOffset; i++) {
            nsIDOMNode deleteNode = children.item(i);
            if (deleteNode != null) {
                removeNode(deleteNode, theNode);
            }
        }
    }

    private void removeNode(nsIDOMNode theDeleteNode, nsIDOMNode theParent) {
        // A null node or parent is ignored silently. Unlike doDOMNodeRemoved, this event also
        // carries the parent as its related node.
        if (theDeleteNode == null || theParent == null) {
            return;
        }

        DOMNodeRemovedEvent event = new DOMNodeRemovedEvent();
        event.setTargetNode(theDeleteNode);
        event.setRelatedNode(theParent);

        getEditActionDelegate().editorDOMNodeRemoved(event);
    }

    /**
     * Called when Mozilla has deleted text
     */
    public void didDeleteText(nsIDOMCharacterData theTextNode, int theOffset, int theLength, long theResult) {
        super.didDeleteText(theTextNode, theOffset, theLength, theResult); // just for logging
        // The data is read after Mozilla's deletion, so the event carries the resulting text but
        // no previous value.
        doDOMTextChanged(XPCOMUtil.getDOMText(theTextNode));
    }

    /**
     * Called when Mozilla has inserted a node
     */
    public void didInsertNode(nsIDOMNode theNode, nsIDOMNode theParent, int thePosition, long theResult) {
        super.didInsertNode(theNode, theParent, thePosition, theResult); // just for logging
        doDOMNodeInserted(theNode, theParent);
    }

    private void doDOMNodeInserted(nsIDOMNode theNode, nsIDOMNode theParent) {
        DOMNodeInsertedEvent event = new DOMNodeInsertedEvent(theNode);
        getEditActionDelegate().editorDOMNodeInserted(event);
    }
    
    /**
     * Called when Mozilla has inserted text
     */
    public void didInsertText(nsIDOMCharacterData theTextNode, int theOffset, String theString, long theResult) {
        super.didInsertText(theTextNode, theOffset, theString, theResult); // just for logging
        doDOMTextChanged(XPCOMUtil.getDOMText(theTextNode));
    }

    private void doDOMTextChanged(nsIDOMText theText) {
        DOMTextChangedEvent event = new DOMTextChangedEvent();
        event.setTargetNode(XPCOMUtil.getDOMNode(theText));
        // Only the new value is set, read from the node as it is now; deleteTextOffset is the path
        // that also sets the previous value.
        event.setNewValue(theText.getData());

        getEditActionDelegate().editorDOMTextChanged(event);
    }

    /**
     * Called when Mozilla has created a node
     */
    public void didCreateNode(String theTag, nsIDOMNode theNode, nsIDOMNode theParent, int thePosition, long theResult) {
        super.didCreateNode(theTag, theNode, theParent, thePosition, theResult);
        // Created nodes are reported in the same way as inserted ones.
        doDOMNodeInserted(theNode, theParent);
    }
    
    /**
     * Called when Mozilla has deleted the selection.
     */
    public void didDeleteSelection(nsISelection theSelection) {
        super.didDeleteSelection(theSelection);
        // Runs only when some range in the preceding willDeleteSelection was deferred. The rebuild
        // is requested after Mozilla has removed the content.
        if(shouldProcessDeleteSelection()) {
            try {
                getEditActionDelegate().editorDOMNodeRebuildChildren(rangeParentToProcess);
            } finally {
                // Cleared in finally so that a failing delegate does not leave a deferred rebuild
                // pending for the next selection deletion.
                resetNeedToProcessDeleteSelection();
            }
        }
    }
}
