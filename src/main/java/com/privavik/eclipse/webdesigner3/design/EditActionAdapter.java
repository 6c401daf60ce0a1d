/*
 * Turns Mozilla editor callbacks into one start/finish bracket for each design edit. Each "will"
 * callback marks an edit as in progress, and the editor-observer callback editAction marks it
 * finished. setEditActionInProgress passes only the changes of state to the delegate, so a burst
 * of low-level changes yields one editActionStarted("Design Edit") and one editActionFinished. The
 * "did" callbacks, and the printing in the "will" callbacks, run only while the plugin's
 * DEBUG_EDITACTION flag is on. EditorDOMMutationAdapter overrides these callbacks to emit DOM
 * change events and calls super first, so this bracket and logging stay in place.
 */
package com.privavik.eclipse.webdesigner3.design;

import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;
import com.privavik.eclipse.webdesigner3.util.DOMUtil;
import com.privavik.eclipse.webdesigner3.util.XPCOMUtil;

import org.mozilla.interfaces.nsIDOMCharacterData;
import org.mozilla.interfaces.nsIDOMDocumentFragment;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsIEditActionListener;
import org.mozilla.interfaces.nsIEditorObserver;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.Mozilla;

/**
 * Implementation of mozilla edit action listener.
 * 
 */
public class EditActionAdapter implements nsIEditActionListener, nsIEditorObserver {

    /**
     * True from the first "will" callback of an edit until the next editAction call. It is changed
     * only through setEditActionInProgress, so the delegate sees each change exactly once.
     */
    private boolean editActionInProgress = false;

    /**
     * May be null, in which case setEditActionInProgress only updates the flag. Subclasses reach
     * it through getEditActionDelegate.
     */
    private IEditorDOMMutationDelegate editActionDelegate;

    /**
     * Constructor sets the edit action delegate
     * 
     * @param theEditActionDelegate
     */
    public EditActionAdapter(IEditorDOMMutationDelegate theEditActionDelegate) {
        editActionDelegate = theEditActionDelegate;
    }

    /**
     * The "did" callbacks here only log. Their parameters are dereferenced for the message only
     * when the debug flag is set.
     */
    public void didCreateNode(String theTag, nsIDOMNode theNode, nsIDOMNode theParent, int thePosition, long theResult) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
            System.out.println("MozillaEditAction#didCreateNode: tag="+theTag+" node="+theNode.getNodeName()+" position="+thePosition+" result="+theResult);
        }
    }

    public void didDeleteText(nsIDOMCharacterData theTextNode, int theOffset, int theLength, long theResult) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
            System.out.println("MozillaEditAction#didDeleteText: textNode="+theTextNode.getData()+" offset="+theOffset+" length="+theLength+" result"+theResult);
        }
    }

    public void didInsertNode(nsIDOMNode theNode, nsIDOMNode theParent, int thePosition, long theResult) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
            System.out.println("MozillaEditAction#didInsertNode: node="+theNode.getNodeName()+" parent="+theParent.getNodeName()+" postion="+ thePosition+" result="+theResult);
        }
    }

    public void didInsertText(nsIDOMCharacterData theTextNode, int theOffset, String theString, long theResult) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
            System.out.println("MozillaEditAction#didInsertText: textNode="+theTextNode.getData()+" offset="+theOffset+" string="+theString+" result="+theResult);
        }
    }

    public void didJoinNodes(nsIDOMNode theLeftNode, nsIDOMNode theRightNode, nsIDOMNode theParent, long theResult) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
            System.out.println("MozillaEditAction#didJoinNodes: leftNode="+theLeftNode.getNodeName()+" rightNode="+theRightNode.getNodeName()+" parent="+theParent.getNodeName()+" result="+theResult);
        }
    }

    public void didSplitNode(nsIDOMNode theExistingRightNode, int theOffset, nsIDOMNode theNewLeftNode, long theResult) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
            System.out.println("MozillaEditAction#didSplitNode: existingRightNode"+theExistingRightNode.getNodeName()+ " offset="+
                    theOffset+" newLeftNode="+theNewLeftNode.getNodeName()+" result="+theResult);
        }
    }

    /**
     * Tells whether an edit action is in progress.
     * 
     * @return true if edit action is in progress.
     */
    public boolean isEditActionInProgress() {
        return editActionInProgress;
    }

    /**
     * A repeat of the current state is ignored. Several "will" callbacks in one edit therefore
     * produce a single editActionStarted, and an editAction with no edit pending produces no
     * editActionFinished. Example: willInsertText, willSplitNode, then editAction gives started
     * once and finished once.
     */
    protected void setEditActionInProgress(boolean theEditorActionInProgress) {
        if(theEditorActionInProgress == isEditActionInProgress()) {
            return;
        }
        
        // The flag is updated before the delegate is called, so a delegate that queries
        // isEditActionInProgress during the notification sees the new state.
        this.editActionInProgress = theEditorActionInProgress;
        
        if(editActionDelegate != null) {
            if(theEditorActionInProgress) {
                editActionDelegate.editActionStarted("Design Edit");
            } else {
                editActionDelegate.editActionFinished();
            }
        }
    }

    /**
     * XPCOM asks for interfaces by identifier. Lookup for this object is handed to JavaXPCOM,
     * which lets one object serve as both the edit-action listener and the editor observer.
     */
    public nsISupports queryInterface(String theInterfaceId) {
        return Mozilla.queryInterface(this, theInterfaceId);
    }

    /** {@inheritDoc} */
    public void editAction() {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
            System.out.println("MozillaEditAction: editAction()");
        }
    	// Closes the bracket opened by the "will" callbacks; this is the only place the flag is
    	// cleared.
    	setEditActionInProgress(false);
    }

    public IEditorDOMMutationDelegate getEditActionDelegate() {
        return editActionDelegate;
    }

    public void willDeleteText(nsIDOMCharacterData theTextNode, int theOffset, int theLength) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
            System.out.println("MozillaEditAction#willDeleteText: textNode("+theTextNode.hashCode()+")="+theTextNode.getData()+" offset"+theOffset+" length="+theLength);
        }
        // Every "will" callback opens the bracket after its optional logging. A second call within
        // the same edit changes nothing.
        setEditActionInProgress(true);
    }

    public void willInsertNode(nsIDOMNode theNode, nsIDOMNode theParent, int thePosition) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
        	System.out.println("MozillaEditAction#willInsertNode: node="+theNode.getNodeName()+" parent="+theParent.getNodeName()+" position="+thePosition);
        }
        setEditActionInProgress(true);
    }

    public void willInsertText(nsIDOMCharacterData theTextNode, int theOffset, String theString) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
        	System.out.println("MozillaEditAction#willInsertText: textNode("+theTextNode.hashCode()+")="+theTextNode.getData()+" offset="+theOffset+" string="+theString);
        }
        setEditActionInProgress(true);
    }

    public void willJoinNodes(nsIDOMNode theLeftNode, nsIDOMNode theRightNode, nsIDOMNode theParent) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
        	System.out.println("MozillaEditAction#willJoinNodes: leftNode= "+theLeftNode.getNodeName()+" rightNode="+theRightNode.getNodeName()+" parent="+theParent.getNodeName());
        }
        setEditActionInProgress(true);
    }

    public void willSplitNode(nsIDOMNode theExistingRightNode, int theOffset) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
        	System.out.println("MozillaEditAction#willSplitNode: existingRightNode="+theExistingRightNode.getNodeName()+" offset="+theOffset);
        }
        setEditActionInProgress(true);
    }

    public void willDeleteNode(nsIDOMNode theNode) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
        	System.out.println("MozillaEditAction#willDeleteNode node="+theNode.getNodeName());
        }
        setEditActionInProgress(true);
    }

    public void willCreateNode(String theTag, nsIDOMNode theParent, int thePosition) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
        	System.out.println("MozillaEditAction#willCreateNode: tag="+theTag+" parent="+theParent.getNodeName()+" position="+thePosition);
        }
        setEditActionInProgress(true);
    }

    public void didDeleteSelection(nsISelection theSelection) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
        	System.out.println("MozillaEditAction#didDeleteSelection:");
            // Debug only: each range's contents are cloned into a fragment and printed, and
            // cloning leaves the document unchanged.
            for (int i = 0; i < theSelection.getRangeCount(); i++) {
            	nsIDOMRange range = theSelection.getRangeAt(i);
                nsIDOMDocumentFragment docFragment = range.cloneContents();
                DOMUtil.debugPrintDom(XPCOMUtil.getDOMNode(docFragment));
            }
        }
    }

    public void didDeleteNode(nsIDOMNode theChild, long theResult) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
        	System.out.println("MozillaEditAction#didDeleteNode: child="+theChild.getNodeName()+" result="+ theResult);
        }
    }

    public void willDeleteSelection(nsISelection theSelection) {
        if (WebDesigner3Plugin.DEBUG_EDITACTION) {
        	System.out.println("MozillaEditAction#willDeleteSelection:");
            // Debug only: dumps a clone of every range about to be deleted, without altering the
            // document.
            for (int i = 0; i < theSelection.getRangeCount(); i++) {
            	nsIDOMRange range = theSelection.getRangeAt(i);
                nsIDOMDocumentFragment docFragment = range.cloneContents();
                DOMUtil.debugPrintDom(XPCOMUtil.getDOMNode(docFragment));
            }
        }
        // Set after the debug dump, so the dump is printed before the delegate hears
        // editActionStarted.
        setEditActionInProgress(true);
    }

}
