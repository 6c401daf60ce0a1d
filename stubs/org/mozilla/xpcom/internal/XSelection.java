// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// the document's selection; its listeners are told of each change.
package org.mozilla.xpcom.internal;

import java.util.ArrayList;

import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsISelectionListener;
import org.mozilla.interfaces.nsISelectionPrivate;
import org.mozilla.xpcom.XPCOMException;

/**
 * The selection is kept as a list of ranges. Unlike Gecko, the anchor is always the start of the
 * first range, whatever the selection's direction, and listeners are always told NO_REASON rather
 * than the cause of the change.
 */
public class XSelection extends XSupports implements nsISelection, nsISelectionPrivate {
  private final XDocument doc;
  final ArrayList<XRange> ranges = new ArrayList<XRange>();
  private final ArrayList<nsISelectionListener> listeners = new ArrayList<nsISelectionListener>();

  XSelection(XDocument theDoc) {
    doc = theDoc;
  }

  XRange first() {
    return ranges.isEmpty() ? null : ranges.get(0);
  }

  public nsIDOMNode getAnchorNode() {
    return ranges.isEmpty() ? null : first().sc;
  }

  public boolean getIsCollapsed() {
    return ranges.isEmpty() || (ranges.size() == 1 && first().getCollapsed());
  }

  public int getRangeCount() {
    return ranges.size();
  }

  public nsIDOMRange getRangeAt(int theIndex) {
    if (theIndex < 0 || theIndex >= ranges.size()) {
      throw new XPCOMException(NS_ERROR_INVALID_ARG, "getRangeAt");
    }
    return ranges.get(theIndex);
  }

  public void collapse(nsIDOMNode theNode, int theOffset) {
    XRange r = new XRange(doc);
    r.setStart(theNode, theOffset);
    ranges.clear();
    ranges.add(r);
    changed();
  }

  public void selectAllChildren(nsIDOMNode theNode) {
    XRange r = new XRange(doc);
    r.selectNodeContents(theNode);
    ranges.clear();
    ranges.add(r);
    changed();
  }

  public void addRange(nsIDOMRange theRange) {
    if (!ranges.contains(theRange)) {
      ranges.add((XRange) theRange);
      changed();
    }
  }

  public void removeAllRanges() {
    ranges.clear();
    changed();
  }

  public String toString() {
    StringBuilder b = new StringBuilder();
    for (XRange r : ranges) {
      b.append(r.toString());
    }
    return b.toString();
  }

  public void addSelectionListener(nsISelectionListener theListener) {
    if (!listeners.contains(theListener)) {
      listeners.add(theListener);
    }
  }

  public void removeSelectionListener(nsISelectionListener theListener) {
    listeners.remove(theListener);
  }

  void set(XRange theRange) {
    ranges.clear();
    ranges.add(theRange);
    changed();
  }

  void changed() {
    for (nsISelectionListener l : listeners.toArray(new nsISelectionListener[0])) {
      try {
        l.notifySelectionChanged(doc, this, nsISelectionListener.NO_REASON);
      } catch (RuntimeException ex) {
        ex.printStackTrace();
      }
    }
    if (doc.browser != null) {
      doc.browser.selectionChanged(doc);
    }
  }
}
