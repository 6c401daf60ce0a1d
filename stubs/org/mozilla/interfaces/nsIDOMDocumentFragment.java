// Stand-in for the JavaXPCOM interface nsIDOMDocumentFragment of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMDocumentFragment extends nsIDOMNode {
  String NS_IDOMDOCUMENTFRAGMENT_IID = "{7d40fb06-affc-5267-9809-e705649a5535}";
}
