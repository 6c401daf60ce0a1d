// Stand-in for the JavaXPCOM interface nsIDOMDocumentType of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMDocumentType extends nsIDOMNode {
  String NS_IDOMDOCUMENTTYPE_IID = "{eaa2d5e8-7902-53d5-a64e-fe7bf1968b6a}";
  String getName();
}
