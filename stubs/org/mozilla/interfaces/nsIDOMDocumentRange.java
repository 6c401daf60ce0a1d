// Stand-in for the JavaXPCOM interface nsIDOMDocumentRange of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMDocumentRange extends nsISupports {
  String NS_IDOMDOCUMENTRANGE_IID = "{4d258dc0-aa2a-5258-baec-b5040dbf0622}";
  nsIDOMRange createRange();
}
