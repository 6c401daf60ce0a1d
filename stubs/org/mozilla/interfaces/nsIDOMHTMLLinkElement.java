// Stand-in for the JavaXPCOM interface nsIDOMHTMLLinkElement of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMHTMLLinkElement extends nsIDOMHTMLElement {
  String NS_IDOMHTMLLINKELEMENT_IID = "{7f803ceb-2b8f-5d28-8a1f-9a69276fa639}";
  void setRel(String theRel);
  void setHref(String theHref);
}
