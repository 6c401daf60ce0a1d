package com.privavik.eclipse.webdesigner3.util;

import com.privavik.eclipse.webdesigner3.design.DOMMutationEvent;

import org.mozilla.interfaces.nsICommandParams;
import org.mozilla.interfaces.nsIDOMComment;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMDocumentRange;
import org.mozilla.interfaces.nsIDOMDocumentTraversal;
import org.mozilla.interfaces.nsIDOMDocumentXBL;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMEvent;
import org.mozilla.interfaces.nsIDOMEventTarget;
import org.mozilla.interfaces.nsIDOMHTMLDocument;
import org.mozilla.interfaces.nsIDOMHTMLLinkElement;
import org.mozilla.interfaces.nsIDOMKeyEvent;
import org.mozilla.interfaces.nsIDOMMouseEvent;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNSEvent;
import org.mozilla.interfaces.nsIDOMNSHTMLElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMText;
import org.mozilla.interfaces.nsIEditingSession;
import org.mozilla.interfaces.nsIEditor;
import org.mozilla.interfaces.nsIEditorSpellCheck;
import org.mozilla.interfaces.nsIHTMLEditor;
import org.mozilla.interfaces.nsIInterfaceRequestor;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsISelectionPrivate;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.XPCOMException;

/**
 * Casts between the XPCOM interfaces of the design view's objects (by queryInterface) and creates
 * the XPCOM objects the editor needs. The getters answer null for null or for an object that does
 * not implement the interface.
 */
public class XPCOMUtil {

  private static final String XUL_NS = "http://www.mozilla.org/keymaster/gatekeeper/there.is.only.xul"; //$NON-NLS-1$

  private static nsISupports query(nsISupports theObject, String theIID) {
    if (theObject == null) {
      return null;
    }
    try {
      return theObject.queryInterface(theIID);
    } catch (XPCOMException ex) {
      return null;
    }
  }

  /**
   * @param theObject an XPCOM object
   * @return it as a DOM node
   */
  public static nsIDOMNode getDOMNode(nsISupports theObject) {
    return (nsIDOMNode) query(theObject, nsIDOMNode.NS_IDOMNODE_IID);
  }

  /**
   * @param theObject an XPCOM object
   * @return it as a DOM element
   */
  public static nsIDOMElement getDOMElement(nsISupports theObject) {
    return (nsIDOMElement) query(theObject, nsIDOMElement.NS_IDOMELEMENT_IID);
  }

  /**
   * @param theNode a DOM node
   * @return whether it is an element
   */
  public static boolean isDOMElement(nsIDOMNode theNode) {
    return getDOMElement(theNode) != null;
  }

  /**
   * @param theObject an XPCOM object
   * @return it as a DOM text node
   */
  public static nsIDOMText getDOMText(nsISupports theObject) {
    return (nsIDOMText) query(theObject, nsIDOMText.NS_IDOMTEXT_IID);
  }

  /**
   * @param theObject an XPCOM object
   * @return it as a DOM comment
   */
  public static nsIDOMComment getDOMComment(nsISupports theObject) {
    return (nsIDOMComment) query(theObject, nsIDOMComment.NS_IDOMCOMMENT_IID);
  }

  /**
   * @param theDocument a DOM document
   * @return the document as the target of DOM event listeners
   */
  public static nsIDOMEventTarget getDocumentEventTarget(nsIDOMDocument theDocument) {
    return (nsIDOMEventTarget) query(theDocument, nsIDOMEventTarget.NS_IDOMEVENTTARGET_IID);
  }

  /**
   * @param theDocument a DOM document
   * @return it as an HTML document
   */
  public static nsIDOMHTMLDocument getDOMHTMLDocument(nsIDOMDocument theDocument) {
    return (nsIDOMHTMLDocument) query(theDocument, nsIDOMHTMLDocument.NS_IDOMHTMLDOCUMENT_IID);
  }

  /**
   * @param theDocument a DOM document
   * @return its XBL view (anonymous content)
   */
  public static nsIDOMDocumentXBL getDOMDocumentXBL(nsIDOMDocument theDocument) {
    return (nsIDOMDocumentXBL) query(theDocument, nsIDOMDocumentXBL.NS_IDOMDOCUMENTXBL_IID);
  }

  /**
   * @param theDocument a DOM document
   * @return its range factory
   */
  public static nsIDOMDocumentRange getDOMDocumentRange(nsIDOMDocument theDocument) {
    return (nsIDOMDocumentRange) query(theDocument, nsIDOMDocumentRange.NS_IDOMDOCUMENTRANGE_IID);
  }

  /**
   * @param theDocument a DOM document
   * @return its tree walker factory
   */
  public static nsIDOMDocumentTraversal getDOMDocumentTraversal(nsIDOMDocument theDocument) {
    return (nsIDOMDocumentTraversal) query(theDocument, nsIDOMDocumentTraversal.NS_IDOMDOCUMENTTRAVERSAL_IID);
  }

  /**
   * @param theElement an HTML element
   * @return its layout view (offset sizes)
   */
  public static nsIDOMNSHTMLElement getDOMNSHTMLElement(nsISupports theElement) {
    return (nsIDOMNSHTMLElement) query(theElement, nsIDOMNSHTMLElement.NS_IDOMNSHTMLELEMENT_IID);
  }

  /**
   * @param theElement an element
   * @return it as a link element
   */
  public static nsIDOMHTMLLinkElement getDOMHTMLLinkElement(nsISupports theElement) {
    return (nsIDOMHTMLLinkElement) query(theElement, nsIDOMHTMLLinkElement.NS_IDOMHTMLLINKELEMENT_IID);
  }

  /**
   * @param theElement an element
   * @return whether it is a XUL element
   */
  public static boolean isXULElement(nsIDOMElement theElement) {
    return theElement != null && XUL_NS.equals(theElement.getNamespaceURI());
  }

  /**
   * @param theSelection a selection
   * @return its private view, where selection listeners register
   */
  public static nsISelectionPrivate getSelectionPrivate(nsISelection theSelection) {
    return (nsISelectionPrivate) query(theSelection, nsISelectionPrivate.NS_ISELECTIONPRIVATE_IID);
  }

  /**
   * @param theWebBrowser an embedded browser
   * @return its editing session
   */
  public static nsIEditingSession getEditingSession(nsIWebBrowser theWebBrowser) {
    nsIInterfaceRequestor requestor =
      (nsIInterfaceRequestor) query(theWebBrowser, nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID);
    return requestor == null ? null
        : (nsIEditingSession) requestor.getInterface(nsIEditingSession.NS_IEDITINGSESSION_IID);
  }

  /**
   * @param theEditor an editor
   * @return it as an HTML editor
   */
  public static nsIHTMLEditor getHTMLEditor(nsIEditor theEditor) {
    return (nsIHTMLEditor) query(theEditor, nsIHTMLEditor.NS_IHTMLEDITOR_IID);
  }

  /**
   * @return a new spell checker
   */
  public static nsIEditorSpellCheck getSpellChecker() {
    return (nsIEditorSpellCheck) Mozilla.getInstance().getComponentManager().createInstanceByContractID(
        "@mozilla.org/editor/editorspellchecker;1", null, nsIEditorSpellCheck.NS_IEDITORSPELLCHECK_IID); //$NON-NLS-1$
  }

  /**
   * @return new, empty command parameters
   */
  public static nsICommandParams createCommandParams() {
    return (nsICommandParams) Mozilla.getInstance().getComponentManager().createInstanceByContractID(
        "@mozilla.org/embedcomp/command-params;1", null, nsICommandParams.NS_ICOMMANDPARAMS_IID); //$NON-NLS-1$
  }

  /**
   * @param theEvent a DOM event
   * @return its Netscape extension view (original target)
   */
  public static nsIDOMNSEvent getDOMNSEvent(nsIDOMEvent theEvent) {
    return (nsIDOMNSEvent) query(theEvent, nsIDOMNSEvent.NS_IDOMNSEVENT_IID);
  }

  /**
   * @param theEvent a DOM event
   * @return it as a mouse event
   */
  public static nsIDOMMouseEvent getDOMMouseEvent(nsIDOMEvent theEvent) {
    return (nsIDOMMouseEvent) query(theEvent, nsIDOMMouseEvent.NS_IDOMMOUSEEVENT_IID);
  }

  /**
   * @param theEvent a DOM event
   * @return it as a key event
   */
  public static nsIDOMKeyEvent getDOMKeyEvent(nsIDOMEvent theEvent) {
    return (nsIDOMKeyEvent) query(theEvent, nsIDOMKeyEvent.NS_IDOMKEYEVENT_IID);
  }

  /**
   * @param theEvent a DOM event
   * @return it as a mutation event
   */
  public static nsIDOMMutationEvent getIDOMMutationEvent(nsIDOMEvent theEvent) {
    return (nsIDOMMutationEvent) query(theEvent, nsIDOMMutationEvent.NS_IDOMMUTATIONEVENT_IID);
  }

  /**
   * @param theEvent a DOM mutation event
   * @return a copy of its target, related node, values and attribute change
   */
  public static DOMMutationEvent getDOMMutationEvent(nsIDOMEvent theEvent) {
    nsIDOMMutationEvent mutation = getIDOMMutationEvent(theEvent);
    DOMMutationEvent event = new DOMMutationEvent();
    event.setTargetNode(getTargetNode(theEvent));
    if (mutation != null) {
      event.setRelatedNode(mutation.getRelatedNode());
      event.setPrevValue(mutation.getPrevValue());
      event.setNewValue(mutation.getNewValue());
      event.setAttrName(mutation.getAttrName());
      event.setAttrChange(mutation.getAttrChange());
    }
    return event;
  }

  /**
   * @param theEvent a DOM event
   * @return the node the event is targeted at
   */
  public static nsIDOMNode getTargetNode(nsIDOMEvent theEvent) {
    return getDOMNode(theEvent.getTarget());
  }

  /**
   * @param theEvent a DOM event
   * @return the node whose listeners are being told of the event
   */
  public static nsIDOMNode getCurrentTargetNode(nsIDOMEvent theEvent) {
    return getDOMNode(theEvent.getCurrentTarget());
  }
}
