// Stand-in for the JavaXPCOM interface nsIDOMNamedNodeMap of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMNamedNodeMap extends nsISupports {
  String NS_IDOMNAMEDNODEMAP_IID = "{5815ff93-2008-5844-bff1-1307e2b4dfa4}";
  long getLength();
  nsIDOMNode item(long theIndex);
  nsIDOMNode getNamedItem(String theName);
}
