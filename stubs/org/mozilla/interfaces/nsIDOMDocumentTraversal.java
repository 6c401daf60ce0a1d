// Stand-in for the JavaXPCOM interface nsIDOMDocumentTraversal of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMDocumentTraversal extends nsISupports {
  String NS_IDOMDOCUMENTTRAVERSAL_IID = "{c6ec2ee0-f7f8-50d0-a072-1dd341bb5739}";
  nsIDOMTreeWalker createTreeWalker(nsIDOMNode theRoot, long theWhatToShow, nsIDOMNodeFilter theFilter, boolean theEntityReferenceExpansion);
}
