// Stand-in for the JavaXPCOM interface nsIDOMRange of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMRange extends nsISupports {
  String NS_IDOMRANGE_IID = "{224f4a64-6f44-5652-9d13-187687fcb404}";
  nsIDOMNode getStartContainer();
  int getStartOffset();
  nsIDOMNode getEndContainer();
  int getEndOffset();
  nsIDOMNode getCommonAncestorContainer();
  void setStart(nsIDOMNode theNode, int theOffset);
  void setEnd(nsIDOMNode theNode, int theOffset);
  void setStartBefore(nsIDOMNode theNode);
  void setEndAfter(nsIDOMNode theNode);
  void collapse(boolean theToStart);
  void selectNode(nsIDOMNode theNode);
  nsIDOMDocumentFragment extractContents();
  nsIDOMDocumentFragment cloneContents();
  String toString();
}
