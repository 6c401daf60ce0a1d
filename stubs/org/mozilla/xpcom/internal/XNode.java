// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// a DOM node with its children, DOM mutation events and event listeners (capture and bubble phases).
package org.mozilla.xpcom.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMDocumentFragment;
import org.mozilla.interfaces.nsIDOMDocumentType;
import org.mozilla.interfaces.nsIDOMEventListener;
import org.mozilla.interfaces.nsIDOMEventTarget;
import org.mozilla.interfaces.nsIDOMNamedNodeMap;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.xpcom.XPCOMException;

/**
 * Nodes hold their children, their parent and their listeners, and fire DOMNodeRemoved before each
 * removal and DOMNodeInserted after each insertion. The document is also told of each change so
 * that live ranges can follow it.
 */
public abstract class XNode extends XSupports implements nsIDOMNode, nsIDOMEventTarget {
  XDocument doc;
  XNode parent;
  final ArrayList<XNode> kids;
  /** Entries {type, listener, Boolean capture}. */
  private ArrayList<Object[]> listeners;

  XNode(XDocument theDoc, boolean theContainer) {
    doc = theDoc;
    kids = theContainer ? new ArrayList<XNode>() : null;
  }

  /** A shallow copy owned by the same document. */
  abstract XNode copy();

  public String getNodeValue() {
    return null;
  }

  public void setNodeValue(String theValue) {
  }

  public nsIDOMNode getParentNode() {
    return parent;
  }

  public nsIDOMNodeList getChildNodes() {
    return new XList(kids);
  }

  public nsIDOMNode getFirstChild() {
    return count() == 0 ? null : kids.get(0);
  }

  public nsIDOMNode getLastChild() {
    return count() == 0 ? null : kids.get(count() - 1);
  }

  public nsIDOMNode getPreviousSibling() {
    int i = index();
    return i > 0 ? parent.kids.get(i - 1) : null;
  }

  public nsIDOMNode getNextSibling() {
    int i = index();
    return i >= 0 && i + 1 < parent.kids.size() ? parent.kids.get(i + 1) : null;
  }

  public nsIDOMNamedNodeMap getAttributes() {
    return null;
  }

  public nsIDOMDocument getOwnerDocument() {
    return doc;
  }

  public nsIDOMNode insertBefore(nsIDOMNode theNewChild, nsIDOMNode theRefChild) {
    insert((XNode) theNewChild, theRefChild == null ? count() : indexOfKid(theRefChild));
    return theNewChild;
  }

  public nsIDOMNode replaceChild(nsIDOMNode theNewChild, nsIDOMNode theOldChild) {
    int i = indexOfKid(theOldChild);
    if (theNewChild != theOldChild) {
      insert((XNode) theNewChild, i);
      removeKid((XNode) theOldChild);
    }
    return theOldChild;
  }

  public nsIDOMNode removeChild(nsIDOMNode theOldChild) {
    indexOfKid(theOldChild);
    removeKid((XNode) theOldChild);
    return theOldChild;
  }

  public nsIDOMNode appendChild(nsIDOMNode theNewChild) {
    return insertBefore(theNewChild, null);
  }

  public boolean hasChildNodes() {
    return count() > 0;
  }

  public String getNamespaceURI() {
    return null;
  }

  public void setPrefix(String thePrefix) {
  }

  public void addEventListener(String theType, nsIDOMEventListener theListener, boolean theUseCapture) {
    if (theListener == null || find(theType, theListener, theUseCapture) >= 0) {
      return;
    }
    if (listeners == null) {
      listeners = new ArrayList<Object[]>();
    }
    listeners.add(new Object[] {theType, theListener, Boolean.valueOf(theUseCapture)});
  }

  public void removeEventListener(String theType, nsIDOMEventListener theListener, boolean theUseCapture) {
    int i = find(theType, theListener, theUseCapture);
    if (i >= 0) {
      listeners.remove(i);
    }
  }

  private int find(String theType, nsIDOMEventListener theListener, boolean theCapture) {
    for (int i = 0; listeners != null && i < listeners.size(); i++) {
      Object[] l = listeners.get(i);
      if (l[0].equals(theType) && l[1] == theListener && ((Boolean) l[2]).booleanValue() == theCapture) {
        return i;
      }
    }
    return -1;
  }

  /** The elements below this node named theName ("*": all), for documents and elements. */
  public nsIDOMNodeList getElementsByTagName(String theName) {
    // The list is a snapshot taken at call time, unlike the live NodeList the DOM returns, so
    // later changes to the tree do not show in it.
    ArrayList<XElement> found = new ArrayList<XElement>();
    XElement.collect(this, theName, found);
    return new XList(found);
  }

  /** Capture phase from the top, the target's own listeners, then the bubble phase. */
  boolean dispatch(XEvent theEvent) {
    theEvent.target = this;
    ArrayList<XNode> path = new ArrayList<XNode>();
    for (XNode n = parent; n != null; n = n.parent) {
      path.add(n);
    }
    for (int i = path.size() - 1; i >= 0 && !theEvent.stopped; i--) {
      path.get(i).fire(theEvent, Boolean.TRUE);
    }
    if (!theEvent.stopped) {
      fire(theEvent, null);
    }
    for (int i = 0; theEvent.bubbles && i < path.size() && !theEvent.stopped; i++) {
      path.get(i).fire(theEvent, Boolean.FALSE);
    }
    return !theEvent.prevented;
  }

  private void fire(XEvent theEvent, Boolean theCapture) {
    if (listeners == null) {
      return;
    }
    theEvent.current = this;
    for (Object[] l : listeners.toArray(new Object[0][])) {
      if (l[0].equals(theEvent.type) && (theCapture == null || theCapture.equals(l[2]))) {
        try {
          ((nsIDOMEventListener) l[1]).handleEvent(theEvent);
        } catch (RuntimeException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  int count() {
    return kids == null ? 0 : kids.size();
  }

  /** Child count, or the data length of character data. */
  int length() {
    return count();
  }

  int index() {
    return parent == null ? -1 : parent.kids.indexOf(this);
  }

  XNode kid(int theIndex) {
    return theIndex >= 0 && theIndex < count() ? kids.get(theIndex) : null;
  }

  private int indexOfKid(nsIDOMNode theNode) {
    int i = kids == null ? -1 : kids.indexOf(theNode);
    if (i < 0) {
      throw new XPCOMException(NOT_FOUND_ERR, "insertBefore");
    }
    return i;
  }

  /** Whether theNode is this node or one of its descendants. */
  boolean contains(XNode theNode) {
    for (XNode n = theNode; n != null; n = n.parent) {
      if (n == this) {
        return true;
      }
    }
    return false;
  }

  /** The next node in document order after this node's subtree. */
  XNode following() {
    for (XNode n = this; n.parent != null; n = n.parent) {
      XNode next = n.parent.kid(n.index() + 1);
      if (next != null) {
        return next;
      }
    }
    return null;
  }

  XNode deepCopy() {
    XNode c = copy();
    for (int i = 0; i < count(); i++) {
      c.appendRaw(kids.get(i).deepCopy());
    }
    return c;
  }

  /** Adds a child without events, while building detached content. */
  void appendRaw(XNode theNode) {
    kids.add(theNode);
    theNode.parent = this;
  }

  String text() {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < count(); i++) {
      b.append(kids.get(i).text());
    }
    return b.toString();
  }

  void insert(XNode theNode, int theIndex) {
    if (kids == null || theNode.contains(this) || theNode instanceof XDocument) {
      throw new XPCOMException(HIERARCHY_REQUEST_ERR, "insertBefore");
    }
    if (theNode instanceof Fragment) {
      for (XNode k : new ArrayList<XNode>(theNode.kids)) {
        insert(k, theIndex++);
      }
      return;
    }
    if (theNode.parent != null) {
      if (theNode.parent == this && theNode.index() < theIndex) {
        theIndex--;
      }
      theNode.parent.removeKid(theNode);
    }
    theIndex = Math.min(theIndex, kids.size());
    kids.add(theIndex, theNode);
    theNode.parent = this;
    theNode.adopt(doc);
    doc.inserted(this, theIndex);
    doc.mutation(theNode, "DOMNodeInserted", this, null, null, null, 0);
  }

  void removeKid(XNode theNode) {
    doc.mutation(theNode, "DOMNodeRemoved", this, null, null, null, 0);
    int i = theNode.index();
    if (i >= 0 && theNode.parent == this) {
      kids.remove(i);
      theNode.parent = null;
      doc.removed(this, i, theNode);
    }
  }

  private void adopt(XDocument theDoc) {
    if (doc != theDoc) {
      doc = theDoc;
      for (int i = 0; i < count(); i++) {
        kids.get(i).adopt(theDoc);
      }
    }
  }

  /** A live list over a node's children (or a fixed list of nodes). */
  static final class XList extends XSupports implements nsIDOMNodeList {
    private final List<? extends XNode> nodes;

    XList(List<? extends XNode> theNodes) {
      nodes = theNodes == null ? Collections.<XNode>emptyList() : theNodes;
    }

    public long getLength() {
      return nodes.size();
    }

    public nsIDOMNode item(long theIndex) {
      return theIndex >= 0 && theIndex < nodes.size() ? nodes.get((int) theIndex) : null;
    }
  }

  static final class Fragment extends XNode implements nsIDOMDocumentFragment {
    Fragment(XDocument theDoc) {
      super(theDoc, true);
    }

    public String getNodeName() {
      return "#document-fragment";
    }

    public int getNodeType() {
      return DOCUMENT_FRAGMENT_NODE;
    }

    XNode copy() {
      return new Fragment(doc);
    }
  }

  static final class DocType extends XNode implements nsIDOMDocumentType {
    final String name, publicId, systemId;

    DocType(XDocument theDoc, String theName, String thePublicId, String theSystemId) {
      super(theDoc, false);
      name = theName;
      publicId = thePublicId;
      systemId = theSystemId;
    }

    public String getNodeName() {
      return name;
    }

    public int getNodeType() {
      return DOCUMENT_TYPE_NODE;
    }

    public String getName() {
      return name;
    }

    XNode copy() {
      return new DocType(doc, name, publicId, systemId);
    }
  }
}
