// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// a live DOM range (its boundaries follow the document's mutations).
package org.mozilla.xpcom.internal;

import java.util.ArrayList;

import org.mozilla.interfaces.nsIDOMDocumentFragment;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.xpcom.XPCOMException;

/**
 * A range registers with its document when it is made, so later inserts, removals and text changes
 * move its boundaries as they would for a live DOM range.
 */
public class XRange extends XSupports implements nsIDOMRange {
  final XDocument doc;
  XNode sc, ec;
  int so, eo;

  XRange(XDocument theDoc) {
    doc = theDoc;
    sc = ec = theDoc;
    theDoc.register(this);
  }

  public nsIDOMNode getStartContainer() {
    return sc;
  }

  public int getStartOffset() {
    return so;
  }

  public nsIDOMNode getEndContainer() {
    return ec;
  }

  public int getEndOffset() {
    return eo;
  }

  public boolean getCollapsed() {
    return sc == ec && so == eo;
  }

  public nsIDOMNode getCommonAncestorContainer() {
    return common();
  }

  XNode common() {
    XNode n = sc;
    while (!n.contains(ec)) {
      n = n.parent;
    }
    return n;
  }

  public void setStart(nsIDOMNode theNode, int theOffset) {
    sc = check(theNode, theOffset);
    so = theOffset;
    if (ec.doc != sc.doc || compare(sc, so, ec, eo) > 0) {
      ec = sc;
      eo = so;
    }
  }

  public void setEnd(nsIDOMNode theNode, int theOffset) {
    ec = check(theNode, theOffset);
    eo = theOffset;
    if (ec.doc != sc.doc || compare(sc, so, ec, eo) > 0) {
      sc = ec;
      so = eo;
    }
  }

  private static XNode check(nsIDOMNode theNode, int theOffset) {
    if (!(theNode instanceof XNode) || theOffset < 0 || theOffset > ((XNode) theNode).length()) {
      throw new XPCOMException(INDEX_SIZE_ERR, "setStart");
    }
    return (XNode) theNode;
  }

  public void setStartBefore(nsIDOMNode theNode) {
    setStart(((XNode) theNode).parent, ((XNode) theNode).index());
  }

  public void setEndAfter(nsIDOMNode theNode) {
    setEnd(((XNode) theNode).parent, ((XNode) theNode).index() + 1);
  }

  public void collapse(boolean theToStart) {
    if (theToStart) {
      ec = sc;
      eo = so;
    } else {
      sc = ec;
      so = eo;
    }
  }

  public void selectNode(nsIDOMNode theNode) {
    XNode n = (XNode) theNode;
    sc = ec = n.parent;
    so = n.index();
    eo = so + 1;
  }

  public void selectNodeContents(nsIDOMNode theNode) {
    sc = ec = (XNode) theNode;
    so = 0;
    eo = sc.length();
  }

  public String toString() {
    return ((XNode) cloneContents()).text();
  }

  /** The nodes wholly inside the range whose parents are not. */
  ArrayList<XNode> containedTop() {
    ArrayList<XNode> list = new ArrayList<XNode>();
    XNode n = sc instanceof XCharData ? sc.following() : so < sc.count() ? sc.kids.get(so) : sc.following();
    while (n != null && n.parent != null && compare(n.parent, n.index(), ec, eo) < 0) {
      if (compare(n.parent, n.index() + 1, ec, eo) <= 0) {
        list.add(n);
        n = n.following();
      } else {
        n = n.count() > 0 ? n.kids.get(0) : n.following();
      }
    }
    return list;
  }

  public void deleteContents() {
    if (getCollapsed()) {
      return;
    }
    if (sc == ec && sc instanceof XCharData) {
      ((XCharData) sc).deleteData(so, eo - so);
      return;
    }
    XNode startNode = sc;
    int startOffset = so;
    for (XNode n : containedTop()) {
      n.parent.removeKid(n);
    }
    if (ec instanceof XCharData && ec != startNode) {
      ((XCharData) ec).deleteData(0, eo);
    }
    if (startNode instanceof XCharData) {
      ((XCharData) startNode).deleteData(startOffset, startNode.length() - startOffset);
    }
    if (startNode.doc == doc && startNode.length() >= startOffset) {
      sc = ec = startNode;
      so = eo = startOffset;
    } else {
      collapse(true);
    }
  }

  public nsIDOMDocumentFragment extractContents() {
    // A DOM range moves the selected nodes themselves into the fragment. Here the fragment gets
    // copies and the originals are deleted, so the returned nodes are new objects rather than the
    // ones that were in the document.
    nsIDOMDocumentFragment f = cloneContents();
    deleteContents();
    return f;
  }

  public nsIDOMDocumentFragment cloneContents() {
    XNode.Fragment f = new XNode.Fragment(doc);
    XNode c = common();
    if (c instanceof XCharData) {
      f.appendRaw(new XCharData.Text(doc, ((XCharData) c).data.substring(so, eo)));
    } else {
      copyInto(f, c);
    }
    return f;
  }

  private void copyInto(XNode theTarget, XNode theContainer) {
    for (int i = 0; i < theContainer.count(); i++) {
      XNode k = theContainer.kids.get(i);
      boolean startsInside = compare(theContainer, i, sc, so) >= 0;
      boolean endsInside = compare(theContainer, i + 1, ec, eo) <= 0;
      if (startsInside && endsInside) {
        theTarget.appendRaw(k.deepCopy());
      } else if (k.contains(sc) || k.contains(ec)) {
        if (k instanceof XCharData) {
          String d = ((XCharData) k).data;
          XNode t = k.copy();
          ((XCharData) t).data = d.substring(k == sc ? so : 0, k == ec ? eo : d.length());
          theTarget.appendRaw(t);
        } else {
          XNode copy = k.copy();
          copyInto(copy, k);
          theTarget.appendRaw(copy);
        }
      }
    }
  }

  void inserted(XNode theParent, int theIndex) {
    if (sc == theParent && so > theIndex) {
      so++;
    }
    if (ec == theParent && eo > theIndex) {
      eo++;
    }
  }

  void removed(XNode theParent, int theIndex, XNode theChild) {
    if (theChild.contains(sc)) {
      sc = theParent;
      so = theIndex;
    } else if (sc == theParent && so > theIndex) {
      so--;
    }
    if (theChild.contains(ec)) {
      ec = theParent;
      eo = theIndex;
    } else if (ec == theParent && eo > theIndex) {
      eo--;
    }
  }

  void textChanged(XNode theNode, int theOffset, int theRemoved, int theAdded) {
    if (sc == theNode && so > theOffset) {
      so = so > theOffset + theRemoved ? so + theAdded - theRemoved : theOffset;
    }
    if (ec == theNode && eo > theOffset) {
      eo = eo > theOffset + theRemoved ? eo + theAdded - theRemoved : theOffset;
    }
  }

  /** Compares two boundary points in document order: negative when the first comes first. */
  static int compare(XNode theA, int theAOffset, XNode theB, int theBOffset) {
    if (theA == theB) {
      return theAOffset - theBOffset;
    }
    ArrayList<XNode> pa = path(theA), pb = path(theB);
    int i = 0;
    while (i < pa.size() && i < pb.size() && pa.get(i) == pb.get(i)) {
      i++;
    }
    if (i == pa.size()) {
      return theAOffset <= pb.get(i).index() ? -1 : 1;
    }
    if (i == pb.size()) {
      return theBOffset <= pa.get(i).index() ? 1 : -1;
    }
    return pa.get(i).index() - pb.get(i).index();
  }

  private static ArrayList<XNode> path(XNode theNode) {
    ArrayList<XNode> p = new ArrayList<XNode>();
    for (XNode n = theNode; n != null; n = n.parent) {
      p.add(0, n);
    }
    return p;
  }
}
