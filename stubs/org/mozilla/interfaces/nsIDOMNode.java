// Stand-in for the JavaXPCOM interface nsIDOMNode of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

/**
 * Unlike the Mozilla interface, declares no cloneNode, normalize or getLocalName, and no
 * ENTITY_NODE (6) or NOTATION_NODE (12) constants.
 */
public interface nsIDOMNode extends nsISupports {
  String NS_IDOMNODE_IID = "{9dfacdd7-ed6f-5d7a-a8da-349f48d7b909}";
  int ELEMENT_NODE = 1;
  int ATTRIBUTE_NODE = 2;
  int TEXT_NODE = 3;
  int CDATA_SECTION_NODE = 4;
  int ENTITY_REFERENCE_NODE = 5;
  int PROCESSING_INSTRUCTION_NODE = 7;
  int COMMENT_NODE = 8;
  int DOCUMENT_NODE = 9;
  int DOCUMENT_TYPE_NODE = 10;
  int DOCUMENT_FRAGMENT_NODE = 11;
  String getNodeName();
  String getNodeValue();
  void setNodeValue(String theValue);
  int getNodeType();
  nsIDOMNode getParentNode();
  nsIDOMNodeList getChildNodes();
  nsIDOMNode getFirstChild();
  nsIDOMNode getLastChild();
  nsIDOMNode getPreviousSibling();
  nsIDOMNode getNextSibling();
  nsIDOMNamedNodeMap getAttributes();
  nsIDOMDocument getOwnerDocument();
  nsIDOMNode insertBefore(nsIDOMNode theNewChild, nsIDOMNode theRefChild);
  nsIDOMNode replaceChild(nsIDOMNode theNewChild, nsIDOMNode theOldChild);
  nsIDOMNode removeChild(nsIDOMNode theOldChild);
  nsIDOMNode appendChild(nsIDOMNode theNewChild);
  boolean hasChildNodes();
  String getNamespaceURI();
  void setPrefix(String thePrefix);
}
