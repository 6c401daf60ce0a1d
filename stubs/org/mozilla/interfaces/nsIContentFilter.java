// Stand-in for the JavaXPCOM interface nsIContentFilter of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIContentFilter extends nsISupports {
  String NS_ICONTENTFILTER_IID = "{af3ba132-303e-5e7a-bb6c-1ec451897466}";
  void notifyOfInsertion(String theMimeType, nsIURL theContentSourceURL, nsIDOMDocument theSourceDocument, boolean theWillDeleteSelection, nsIDOMNode[] theDocFragment, nsIDOMNode[] theContentStartNode, int[] theContentStartOffset, nsIDOMNode[] theContentEndNode, int[] theContentEndOffset, nsIDOMNode[] theInsertionPointNode, int[] theInsertionPointOffset, boolean[] theContinueWithInsertion);
}
