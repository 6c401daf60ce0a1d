// Stand-in for the JavaXPCOM interface nsIDOMWindow of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMWindow extends nsISupports {
  String NS_IDOMWINDOW_IID = "{28c67ba9-b5be-506b-854c-afdcd22b7d5a}";
  nsIDOMDocument getDocument();
  nsISelection getSelection();
  float getTextZoom();
  void setTextZoom(float theZoom);
}
