// Stand-in for the JavaXPCOM interface nsIDOMNSEvent of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMNSEvent extends nsISupports {
  String NS_IDOMNSEVENT_IID = "{da2c095a-05ba-562a-92d5-647d57e20cf6}";
  nsIDOMEventTarget getOriginalTarget();
}
