// Stand-in for the JavaXPCOM interface nsIDOMHTMLElement of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMHTMLElement extends nsIDOMElement {
  String NS_IDOMHTMLELEMENT_IID = "{90409fd2-436e-5702-ae58-2a43d5f6afe8}";
}
