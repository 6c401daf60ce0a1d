// Stand-in for the JavaXPCOM interface nsIEditActionListener of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIEditActionListener extends nsISupports {
  String NS_IEDITACTIONLISTENER_IID = "{85e860a0-4f53-53f9-9acd-e07f7ce87d22}";
  void willCreateNode(String theTag, nsIDOMNode theParent, int thePosition);
  void didCreateNode(String theTag, nsIDOMNode theNode, nsIDOMNode theParent, int thePosition, long theResult);
  void willInsertNode(nsIDOMNode theNode, nsIDOMNode theParent, int thePosition);
  void didInsertNode(nsIDOMNode theNode, nsIDOMNode theParent, int thePosition, long theResult);
  void willDeleteNode(nsIDOMNode theChild);
  void didDeleteNode(nsIDOMNode theChild, long theResult);
  void willSplitNode(nsIDOMNode theExistingRightNode, int theOffset);
  void didSplitNode(nsIDOMNode theExistingRightNode, int theOffset, nsIDOMNode theNewLeftNode, long theResult);
  void willJoinNodes(nsIDOMNode theLeftNode, nsIDOMNode theRightNode, nsIDOMNode theParent);
  void didJoinNodes(nsIDOMNode theLeftNode, nsIDOMNode theRightNode, nsIDOMNode theParent, long theResult);
  void willInsertText(nsIDOMCharacterData theTextNode, int theOffset, String theString);
  void didInsertText(nsIDOMCharacterData theTextNode, int theOffset, String theString, long theResult);
  void willDeleteText(nsIDOMCharacterData theTextNode, int theOffset, int theLength);
  void didDeleteText(nsIDOMCharacterData theTextNode, int theOffset, int theLength, long theResult);
  void willDeleteSelection(nsISelection theSelection);
  void didDeleteSelection(nsISelection theSelection);
}
