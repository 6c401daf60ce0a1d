// Stand-in for the JavaXPCOM interface nsIDOMDocument of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMDocument extends nsIDOMNode {
  String NS_IDOMDOCUMENT_IID = "{06252d2c-711c-5020-bbb9-1c6287c969e8}";
  nsIDOMDocumentType getDoctype();
  nsIDOMElement getDocumentElement();
  nsIDOMElement createElement(String theTagName);
  nsIDOMText createTextNode(String theData);
  nsIDOMComment createComment(String theData);
  nsIDOMNodeList getElementsByTagName(String theName);
}
