// Stand-in for the JavaXPCOM interface nsIDOMEventListener of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMEventListener extends nsISupports {
  String NS_IDOMEVENTLISTENER_IID = "{72f9bf96-0979-5a09-bdd4-0f60a98e832f}";
  void handleEvent(nsIDOMEvent theEvent);
}
