// Stand-in for the JavaXPCOM interface nsIDOMHTMLDocument of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMHTMLDocument extends nsIDOMDocument {
  String NS_IDOMHTMLDOCUMENT_IID = "{f5990bf1-6ba4-5aa6-ae3c-4852426fb644}";
  nsIDOMHTMLElement getBody();
}
