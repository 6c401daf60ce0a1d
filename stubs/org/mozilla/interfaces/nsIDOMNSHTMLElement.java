// Stand-in for the JavaXPCOM interface nsIDOMNSHTMLElement of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMNSHTMLElement extends nsISupports {
  String NS_IDOMNSHTMLELEMENT_IID = "{8bd9147b-9b93-52a6-9e91-87e2e7dd3c32}";
  int getOffsetHeight();
}
