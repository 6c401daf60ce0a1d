// Stand-in for the JavaXPCOM interface nsIDOMDocumentXBL of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMDocumentXBL extends nsISupports {
  String NS_IDOMDOCUMENTXBL_IID = "{ce6c3508-daa7-574a-b750-5448ed5ea4c6}";
  nsIDOMNodeList getAnonymousNodes(nsIDOMElement theElement);
}
