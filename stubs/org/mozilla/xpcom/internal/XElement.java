// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// an HTML element with its attributes (DOMAttrModified on change; an invalid name is refused with
// 0x80530005 as the engine does), and the link element.
package org.mozilla.xpcom.internal;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.mozilla.interfaces.nsIDOMHTMLElement;
import org.mozilla.interfaces.nsIDOMHTMLLinkElement;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNSHTMLElement;
import org.mozilla.interfaces.nsIDOMNamedNodeMap;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.xpcom.XPCOMException;

public class XElement extends XNode implements nsIDOMHTMLElement, nsIDOMNSHTMLElement {
  static final String XHTML_NS = "http://www.w3.org/1999/xhtml";
  private static final Pattern NAME = Pattern.compile("[\\p{L}_:][\\p{L}\\p{N}_:.\\-\\u00B7]*");

  final String name;
  final ArrayList<Attr> attrs = new ArrayList<Attr>();

  XElement(XDocument theDoc, String theName) {
    super(theDoc, true);
    name = theName;
  }

  static boolean isName(String theName) {
    return theName != null && NAME.matcher(theName).matches();
  }

  static String checkName(String theName, String theFunction) {
    if (!isName(theName)) {
      throw new XPCOMException(INVALID_CHARACTER_ERR, theFunction);
    }
    return theName;
  }

  boolean is(String theName) {
    return name.equalsIgnoreCase(theName);
  }

  public String getNodeName() {
    // The name is returned as it was given when the element was made, while Gecko gives the tag
    // name of an HTML element in an HTML document in upper case, so a stub element made as "div"
    // reports "div" where the engine reports "DIV".
    return name;
  }

  public String getTagName() {
    // This returns the same stored name as getNodeName, with the same difference in case from the
    // engine.
    return name;
  }

  public String getNamespaceURI() {
    return XHTML_NS;
  }

  public int getNodeType() {
    return ELEMENT_NODE;
  }

  Attr attr(String theName) {
    for (Attr a : attrs) {
      if (a.name.equalsIgnoreCase(theName)) {
        return a;
      }
    }
    return null;
  }

  public String getAttribute(String theName) {
    Attr a = attr(theName);
    return a == null ? "" : a.value;
  }

  public void setAttribute(String theName, String theValue) {
    checkName(theName, "setAttribute");
    String value = theValue == null ? "" : theValue;
    Attr a = attr(theName);
    if (a == null) {
      // The new attribute keeps the name exactly as passed, while Gecko lower-cases attribute
      // names set on HTML elements in HTML documents. Lookups here ignore case, but getNodeName on
      // the attribute gives back the original spelling.
      a = new Attr(this, theName, value);
      attrs.add(a);
      changed(a, "", value, nsIDOMMutationEvent.ADDITION);
    } else if (!a.value.equals(value)) {
      String prev = a.value;
      a.value = value;
      changed(a, prev, value, nsIDOMMutationEvent.MODIFICATION);
    }
  }

  public void removeAttribute(String theName) {
    Attr a = attr(theName);
    if (a != null) {
      attrs.remove(a);
      changed(a, a.value, "", nsIDOMMutationEvent.REMOVAL);
    }
  }

  private void changed(Attr theAttr, String thePrev, String theNew, int theChange) {
    doc.attrChanged(this);
    doc.mutation(this, "DOMAttrModified", theAttr, thePrev, theNew, theAttr.name, theChange);
  }

  public boolean hasAttribute(String theName) {
    return attr(theName) != null;
  }

  public nsIDOMNamedNodeMap getAttributes() {
    return new Attrs();
  }

  static void collect(XNode theRoot, String theName, ArrayList<XElement> theFound) {
    for (int i = 0; i < theRoot.count(); i++) {
      XNode k = theRoot.kids.get(i);
      if (k instanceof XElement) {
        if ("*".equals(theName) || ((XElement) k).is(theName)) {
          theFound.add((XElement) k);
        }
        collect(k, theName, theFound);
      }
    }
  }

  public int getOffsetHeight() {
    return doc.browser == null ? 0 : doc.browser.heightOf(this);
  }

  XNode copy() {
    XElement e = doc.newElement(name);
    for (Attr a : attrs) {
      e.attrs.add(new Attr(e, a.name, a.value));
    }
    return e;
  }

  String text() {
    return is("br") ? "\n" : super.text();
  }

  /** An attribute node. */
  static final class Attr extends XSupports implements nsIDOMNode {
    final XElement owner;
    final String name;
    String value;

    Attr(XElement theOwner, String theName, String theValue) {
      owner = theOwner;
      name = theName;
      value = theValue;
    }

    public String getNodeName() {
      return name;
    }

    public String getNodeValue() {
      return value;
    }

    public void setNodeValue(String theValue) {
      owner.setAttribute(name, theValue);
    }

    public int getNodeType() {
      return ATTRIBUTE_NODE;
    }

    public nsIDOMNode getParentNode() {
      return null;
    }

    public nsIDOMNodeList getChildNodes() {
      return new XList(null);
    }

    public nsIDOMNode getFirstChild() {
      return null;
    }

    public nsIDOMNode getLastChild() {
      return null;
    }

    public nsIDOMNode getPreviousSibling() {
      return null;
    }

    public nsIDOMNode getNextSibling() {
      return null;
    }

    public nsIDOMNamedNodeMap getAttributes() {
      return null;
    }

    public org.mozilla.interfaces.nsIDOMDocument getOwnerDocument() {
      return owner.doc;
    }

    public nsIDOMNode insertBefore(nsIDOMNode theNewChild, nsIDOMNode theRefChild) {
      throw new XPCOMException(HIERARCHY_REQUEST_ERR, "insertBefore");
    }

    public nsIDOMNode replaceChild(nsIDOMNode theNewChild, nsIDOMNode theOldChild) {
      throw new XPCOMException(HIERARCHY_REQUEST_ERR, "replaceChild");
    }

    public nsIDOMNode removeChild(nsIDOMNode theOldChild) {
      throw new XPCOMException(NOT_FOUND_ERR, "removeChild");
    }

    public nsIDOMNode appendChild(nsIDOMNode theNewChild) {
      throw new XPCOMException(HIERARCHY_REQUEST_ERR, "appendChild");
    }

    public boolean hasChildNodes() {
      return false;
    }

    public String getNamespaceURI() {
      return null;
    }

    public void setPrefix(String thePrefix) {
    }

  }

  /** The live attribute map of this element. */
  final class Attrs extends XSupports implements nsIDOMNamedNodeMap {
    public long getLength() {
      return attrs.size();
    }

    public nsIDOMNode item(long theIndex) {
      return theIndex >= 0 && theIndex < attrs.size() ? attrs.get((int) theIndex) : null;
    }

    public nsIDOMNode getNamedItem(String theName) {
      return attr(theName);
    }
  }

  static final class Link extends XElement implements nsIDOMHTMLLinkElement {
    Link(XDocument theDoc, String theName) {
      super(theDoc, theName);
    }

    public void setRel(String theRel) {
      setAttribute("rel", theRel);
    }

    public void setHref(String theHref) {
      setAttribute("href", theHref);
    }
  }
}
