// Stand-in for the JavaXPCOM interface nsIDOMElement of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMElement extends nsIDOMNode {
  String NS_IDOMELEMENT_IID = "{34ab7714-a1ce-518c-8613-0793b6567778}";
  String getTagName();
  String getAttribute(String theName);
  void setAttribute(String theName, String theValue);
  void removeAttribute(String theName);
  boolean hasAttribute(String theName);
  nsIDOMNodeList getElementsByTagName(String theName);
}
