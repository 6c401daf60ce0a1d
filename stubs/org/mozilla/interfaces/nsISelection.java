// Stand-in for the JavaXPCOM interface nsISelection of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsISelection extends nsISupports {
  String NS_ISELECTION_IID = "{59c46d9a-8bbd-5d46-a6b7-6c91c2c1f87b}";
  nsIDOMNode getAnchorNode();
  boolean getIsCollapsed();
  int getRangeCount();
  nsIDOMRange getRangeAt(int theIndex);
  void collapse(nsIDOMNode theNode, int theOffset);
  void addRange(nsIDOMRange theRange);
  void removeAllRanges();
  String toString();
}
