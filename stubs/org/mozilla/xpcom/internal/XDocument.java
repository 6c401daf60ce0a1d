// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// the HTML document, its selection and live ranges, tree walkers, and the dispatch of mutation events.
package org.mozilla.xpcom.internal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.mozilla.interfaces.nsIDOMComment;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMDocumentRange;
import org.mozilla.interfaces.nsIDOMDocumentTraversal;
import org.mozilla.interfaces.nsIDOMDocumentType;
import org.mozilla.interfaces.nsIDOMDocumentXBL;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMHTMLDocument;
import org.mozilla.interfaces.nsIDOMHTMLElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeFilter;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsIDOMText;
import org.mozilla.interfaces.nsIDOMTreeWalker;

public class XDocument extends XNode implements nsIDOMHTMLDocument, nsIDOMDocumentRange,
    nsIDOMDocumentTraversal, nsIDOMDocumentXBL {
  final XBrowser browser;
  final XSelection selection;
  private final ArrayList<WeakReference<XRange>> ranges = new ArrayList<WeakReference<XRange>>();
  /** While true (loading), no mutation events are sent. */
  boolean quiet;

  XDocument(XBrowser theBrowser) {
    super(null, true);
    doc = this;
    browser = theBrowser;
    selection = new XSelection(this);
  }

  public String getNodeName() {
    return "#document";
  }

  public int getNodeType() {
    return DOCUMENT_NODE;
  }

  public nsIDOMDocument getOwnerDocument() {
    return null;
  }

  public nsIDOMDocumentType getDoctype() {
    for (XNode k : kids) {
      if (k instanceof DocType) {
        return (DocType) k;
      }
    }
    return null;
  }

  public nsIDOMElement getDocumentElement() {
    return root();
  }

  XElement root() {
    for (XNode k : kids) {
      if (k instanceof XElement) {
        return (XElement) k;
      }
    }
    return null;
  }

  public nsIDOMElement createElement(String theTagName) {
    return newElement(XElement.checkName(theTagName, "createElement"));
  }

  XElement newElement(String theName) {
    return "link".equalsIgnoreCase(theName) ? new XElement.Link(this, theName) : new XElement(this, theName);
  }

  public nsIDOMText createTextNode(String theData) {
    return new XCharData.Text(this, theData);
  }

  public nsIDOMComment createComment(String theData) {
    return new XCharData.Comment(this, theData);
  }

  public nsIDOMHTMLElement getBody() {
    return body();
  }

  XElement body() {
    XElement html = root();
    for (int i = 0; html != null && i < html.count(); i++) {
      XNode k = html.kids.get(i);
      if (k instanceof XElement && (((XElement) k).is("body") || ((XElement) k).is("frameset"))) {
        return (XElement) k;
      }
    }
    return null;
  }

  public nsIDOMRange createRange() {
    return new XRange(this);
  }

  /**
   * A null theRoot is not refused here, unlike the DOM's createTreeWalker, which raises
   * NOT_SUPPORTED_ERR; the Walker then fails on its first nextNode call.
   * theEntityReferenceExpansion is ignored.
   */
  public nsIDOMTreeWalker createTreeWalker(nsIDOMNode theRoot, long theWhatToShow, nsIDOMNodeFilter theFilter,
      boolean theEntityReferenceExpansion) {
    return new Walker((XNode) theRoot, theWhatToShow, theFilter);
  }

  /** No element of this engine has anonymous (XBL) content. */
  public nsIDOMNodeList getAnonymousNodes(nsIDOMElement theElement) {
    return null;
  }

  XNode copy() {
    return new XDocument(browser);
  }

  void register(XRange theRange) {
    ranges.add(new WeakReference<XRange>(theRange));
  }

  private ArrayList<XRange> liveRanges() {
    ArrayList<XRange> live = new ArrayList<XRange>();
    for (Iterator<WeakReference<XRange>> i = ranges.iterator(); i.hasNext();) {
      XRange r = i.next().get();
      if (r == null) {
        i.remove();
      } else {
        live.add(r);
      }
    }
    return live;
  }

  void inserted(XNode theParent, int theIndex) {
    for (XRange r : liveRanges()) {
      r.inserted(theParent, theIndex);
    }
    changed(theParent);
  }

  void removed(XNode theParent, int theIndex, XNode theChild) {
    for (XRange r : liveRanges()) {
      r.removed(theParent, theIndex, theChild);
    }
    changed(theParent);
  }

  void textChanged(XCharData theNode, int theOffset, int theRemoved, int theAdded) {
    for (XRange r : liveRanges()) {
      r.textChanged(theNode, theOffset, theRemoved, theAdded);
    }
    changed(theNode);
  }

  void attrChanged(XElement theElement) {
    changed(theElement);
  }

  private void changed(XNode theNode) {
    if (browser != null && contains(theNode)) {
      browser.documentChanged(this);
    }
  }

  void mutation(XNode theTarget, String theType, nsIDOMNode theRelated, String thePrev, String theNew,
      String theAttrName, int theAttrChange) {
    if (!quiet) {
      theTarget.dispatch(new XEvent.Mutation(theType, theRelated, thePrev, theNew, theAttrName, theAttrChange));
    }
  }

  /** A tree walker that shows the node types asked for and consults the filter. */
  static final class Walker extends XSupports implements nsIDOMTreeWalker {
    private final XNode root;
    private final long show;
    private final nsIDOMNodeFilter filter;
    private XNode current;

    Walker(XNode theRoot, long theWhatToShow, nsIDOMNodeFilter theFilter) {
      root = theRoot;
      current = theRoot;
      show = theWhatToShow;
      filter = theFilter;
    }

    public nsIDOMNode nextNode() {
      XNode n = current;
      boolean descend = true;
      while (true) {
        XNode next = descend && n.count() > 0 ? n.kids.get(0) : n == root ? null : n.following();
        if (next == null || !root.contains(next)) {
          return null;
        }
        n = next;
        short accept = (show & (1L << (n.getNodeType() - 1))) == 0 ? nsIDOMNodeFilter.FILTER_SKIP
            : filter == null ? nsIDOMNodeFilter.FILTER_ACCEPT : filter.acceptNode(n);
        if (accept == nsIDOMNodeFilter.FILTER_ACCEPT) {
          current = n;
          return n;
        }
        descend = accept == nsIDOMNodeFilter.FILTER_SKIP;
      }
    }
  }
}
