// Stand-in for the JavaXPCOM interface nsIHTMLObjectResizer of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIHTMLObjectResizer extends nsISupports {
  String NS_IHTMLOBJECTRESIZER_IID = "{8b396020-69d3-451f-80c1-1a96a7da25a9}";
  void setObjectResizingEnabled(boolean theEnabled);
  void showResizers(nsIDOMElement theResizedElement);
  void hideResizers();
  nsIDOMElement getResizedObject();
}
