// Stand-in for the JavaXPCOM interface nsISelectionListener of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsISelectionListener extends nsISupports {
  String NS_ISELECTIONLISTENER_IID = "{987ffa9f-f48b-5d32-bdf5-ad724188b090}";
  short NO_REASON = 0;
  void notifySelectionChanged(nsIDOMDocument theDocument, nsISelection theSelection, short theReason);
}
