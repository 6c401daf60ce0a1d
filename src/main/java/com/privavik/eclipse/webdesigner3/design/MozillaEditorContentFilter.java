package com.privavik.eclipse.webdesigner3.design;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.DOMCoordinator;
import com.privavik.eclipse.webdesigner3.DOMCoordinatorUtils;
import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;
import com.privavik.eclipse.webdesigner3.util.DOMUtil;
import com.privavik.eclipse.webdesigner3.util.XPCOMUtil;

import org.eclipse.swt.graphics.Point;
import org.mozilla.interfaces.nsIContentFilter;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMDocumentTraversal;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMHTMLElement;
import org.mozilla.interfaces.nsIDOMNSHTMLElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeFilter;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDOMTreeWalker;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIURL;
import org.mozilla.xpcom.Mozilla;
import org.w3c.dom.Node;

/**
 * Filters content Mozilla is about to insert. It moves the insertion point onto a node that has a
 * source counterpart, sends drops below the body to the body's end, and replaces script elements
 * in the fragment. It is also its own accept-all tree-walker filter.
 */
public class MozillaEditorContentFilter implements nsIContentFilter,
        nsIDOMNodeFilter {

    private DOMCoordinator domCoordinator;
    private MozillaEditor mozillaEditor;

    public MozillaEditorContentFilter(DOMCoordinator theCoordinator,
            MozillaEditor theMozillaEditor) {
        this.domCoordinator = theCoordinator;
        this.mozillaEditor = theMozillaEditor;
    }

    /**
     * Each array is a single-element out-parameter, and writing index 0 changes what Mozilla
     * inserts. The order matters: the point is repaired first, which may cancel the insertion. The
     * drop adjustment runs after it and can override the repaired point.
     */
    public void notifyOfInsertion(String mimeType, nsIURL contentSourceURL,
            nsIDOMDocument sourceDocument, boolean willDeleteSelection,
            nsIDOMNode[] docFragment, nsIDOMNode[] contentStartNode,
            int[] contentStartOffset, nsIDOMNode[] contentEndNode,
            int[] contentEndOffset, nsIDOMNode[] insertionPointNode,
            int[] insertionPointOffset, boolean[] continueWithInsertion) {
      if (WebDesigner3Plugin.DEBUG_CONTENTFILTER) {
        System.out.println("NotifyOfInsertion: mimeType=" + mimeType
                + " willDeleteSelection=" + willDeleteSelection);
        System.out.println("DocFragment:");
        DOMUtil.debugPrintDom(docFragment[0]);
        System.out.println("ContentStartNode: ContentStartOffset: "
                + contentStartOffset[0]);
        DOMUtil.debugPrintDom(contentStartNode[0]);
        System.out.println("ContentEndNode: ContentEndOffset: "
                + contentEndOffset[0]);
        DOMUtil.debugPrintDom(contentEndNode[0]);
        System.out.println("InsertionPointNode: InsertionPointOffset: "
                + insertionPointOffset[0]);
        DOMUtil.debugPrintDom(insertionPointNode[0]);
        System.out.println("continueWithInsertion=" + continueWithInsertion[0]);
      }
        
      
        boolean insertionOK = checkAndFixInsertionPoint(insertionPointNode, insertionPointOffset);
        if (!insertionOK) {
            continueWithInsertion[0] = false;
            return;     // cancelling
        }
        adjustInsertionPointIfNeeded(insertionPointNode, insertionPointOffset);
        
        normalizeFragmentNodes(docFragment[0]);
    }

    protected void adjustInsertionPointIfNeeded(nsIDOMNode[] theInsertionPointNode, int[] theInsertionPointOffset) {
        // if the drop location is below the body element, insert the
        // content at the end of the body instead of at the position
        // reported by the editor
        if (isDropLocationOutOfBody()) {
            // append after the body's last child
            theInsertionPointNode[0] = getBody();
            // An offset equal to the child count means after the last child. For example, a body
            // with 3 children gives offset 3.
            theInsertionPointOffset[0] = (int) getBody().getChildNodes().getLength();
        }
    }

    private boolean isDropLocationOutOfBody() {
        Point mouseLocation = mozillaEditor.getLastDropMouseLocation();
        // With no recorded drop location, the reported insertion point is kept.
        if (mouseLocation == null) {
            return false;
        }
        int mouseY = mouseLocation.y;
        
        // compare against the body's offset height
        nsIDOMHTMLElement body = getBody();
        nsIDOMNSHTMLElement nsBody = XPCOMUtil.getDOMNSHTMLElement(body);
        int bodyOffsetHeight = nsBody.getOffsetHeight();
        
        // A y equal to the offset height already counts as below the body. For example, height 400
        // and y 400 appends at the end.
        if (mouseY >= bodyOffsetHeight) {
            return true;
        } else {
            return false;
        }
    }

    private nsIDOMHTMLElement getBody() {
        return XPCOMUtil.getDOMHTMLDocument(mozillaEditor.getDocument()).getBody();
    }

    /**
     * Check that the insertionPointNode has a corresponding source node.  If so,
     * return TRUE.  If not, tries to find the next valid insertion point
     * (using traversal up the parent chain).  
     * If the insertion point hierarchy contains no node with a corresponding
     * source node, then the method returns FALSE to indicate the insertion
     * should be aborted.
     * 
     * @param theInsertionPointNode pointer to insertionPoint node
     * @param theInsertionPointOffset pointer to offset within node.
     * 
     * @return TRUE -- insertion should continue with the action, it is valid
     *         FALSE -- insertion should abort.
     */
    protected boolean checkAndFixInsertionPoint(
            nsIDOMNode[] theInsertionPointNode, int[] theInsertionPointOffset) {
        boolean canContinueWithInsertion = true;
        nsIDOMNode insertionPointNode = theInsertionPointNode[0];

        Node sourceInsertionPoint = lookupSourceNode(insertionPointNode);
        if (sourceInsertionPoint != null) {
            // insertion point is valid, no changes needed.  Insertion can continue.
            return canContinueWithInsertion;
        }
        
        nsIDOMNode newDesignInsertionPoint = insertionPointNode;
        // looks like we're NOT in a valid area, try and find the next right
        // place to insert the node (searching closest parent up the chain).
        while (sourceInsertionPoint == null && newDesignInsertionPoint != null) {
            newDesignInsertionPoint = newDesignInsertionPoint.getParentNode();
            sourceInsertionPoint = lookupSourceNode(newDesignInsertionPoint);
        }
        
        if (sourceInsertionPoint == null) {
            // couldn't find any good spot to insert the node.  The result is
            // that the design insertion will be aborted.
            canContinueWithInsertion = false;
        } else {
            nsIDOMElement designInsertionElement = null;
            nsIDOMElement previousDesignInsertionElement = null;
            // walk up while the element is marked with a wd3_isContainer
            // attribute that is not true
            if (DOMUtil.isElement(newDesignInsertionPoint)) {
                designInsertionElement = XPCOMUtil.getDOMElement(newDesignInsertionPoint);
                String isContainerAttr = designInsertionElement.getAttribute("wd3_isContainer");
                boolean isContainer = Boolean.parseBoolean(isContainerAttr);
                // Walks up while the attribute is present and is not "true" (case-insensitive). An
                // absent or empty attribute stops the walk at once, so unmarked elements are used
                // as they are.
                while (!Util.isNullOrEmpty(isContainerAttr) && !isContainer) {
                    previousDesignInsertionElement = designInsertionElement;
                    designInsertionElement = XPCOMUtil.getDOMElement(designInsertionElement.getParentNode());
                    isContainerAttr = designInsertionElement.getAttribute("wd3_isContainer");
                    isContainer = Boolean.parseBoolean(isContainerAttr);
                }
                newDesignInsertionPoint = XPCOMUtil.getDOMNode(designInsertionElement);
            }
            
            theInsertionPointNode[0] = newDesignInsertionPoint;

            // the offset is the position of the last skipped element within
            // the new insertion point, or 0 if there is none
            int offset = DOMUtil.getChildNodeOffsetForParent(
                    newDesignInsertionPoint, previousDesignInsertionElement);
            theInsertionPointOffset[0] = offset > -1 ? offset : 0;
            
            // can keep going now that we have a valid insertion point.
            canContinueWithInsertion = true;
        }
        
        return canContinueWithInsertion;
    }

    /**
     * Looks up the source node corresponding to theDesignNode.
     * 
     * @param theDesignNode the design node
     * @return the source node, or null if there is none
     */
    private Node lookupSourceNode(nsIDOMNode theDesignNode) {
        return domCoordinator.getSourceNodeForDesignNode(theDesignNode);
    }

    // BEGIN nsISupports implementation

    public nsISupports queryInterface(String theInterfaceId) {
        return Mozilla.queryInterface(this, theInterfaceId);
    }

    // END nsISupports implementation

    // BEGIN nsIDOMNodeFilter implementation

    public short acceptNode(nsIDOMNode theNode) {
        // all nodes that we want to process
        return FILTER_ACCEPT;
    }

    // END nsIDOMNodeFilter implementation

    /**
     * Sanitize all script elements below theNode.  theNode itself is not checked.
     * 
     * @param theNode the nsIDOMNode to inspect
     */
    protected void normalizeFragmentNodes(nsIDOMNode theNode) {
        // SHOW_ELEMENT limits the walk to elements, and this class's acceptNode accepts every one.
        // nextNode starts after the root, so theNode itself is never sanitized.
        nsIDOMDocumentTraversal traversal = XPCOMUtil.getDOMDocumentTraversal(domCoordinator.getDesignEditSystem().getDesignDocument());
        nsIDOMTreeWalker walker = traversal.createTreeWalker(theNode,
                nsIDOMNodeFilter.SHOW_ELEMENT, this, false);

        nsIDOMNode node = walker.nextNode();
        while (node != null) {
            String nodeName = node.getNodeName();
            // The walker moves on before a script is replaced, since a removed node has no next node.
            nsIDOMNode nextNode = walker.nextNode();
            if (nodeName.equalsIgnoreCase("script")) {
                santizeScriptElement(XPCOMUtil.getDOMElement(node));
            }
            node = nextNode;
        }
    }

    /**
     * Replace the script element with a wd3_script element carrying the same
     * attributes, with the script text stored in a comment, so that the script
     * does not run during edit-time.
     * 
     * @param theScript the script element to replace
     */
    private void santizeScriptElement(nsIDOMElement theScript) {
        if (WebDesigner3Plugin.DEBUG_CONTENTFILTER) {
            System.out.println("Santizing script element.");
        }

        nsIDOMElement santizedScript = getDesignDocument().createElement("wd3_script"); 
        DOMUtil.copyAttributes(theScript, santizedScript);
        
        // mark up script element
        nsIDOMNodeList childNodes = theScript.getChildNodes();
        // The script text is kept only when there is exactly one child. An empty script, or one
        // with several children, gets no comment.
        if (childNodes.getLength() == 1) {
            DOMCoordinatorUtils.addCommentWithData(santizedScript, childNodes.item(0).getNodeValue(), getDesignDocument());
        }

        nsIDOMNode scriptParent = theScript.getParentNode();

        // same as replaceChild
        scriptParent.insertBefore(santizedScript, theScript);
        scriptParent.removeChild(theScript);
    }

    private nsIDOMDocument getDesignDocument() {
        return domCoordinator.getDesignEditSystem().getDesignDocument();
    }
}
