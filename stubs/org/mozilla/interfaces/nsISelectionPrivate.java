// Stand-in for the JavaXPCOM interface nsISelectionPrivate of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsISelectionPrivate extends nsISupports {
  String NS_ISELECTIONPRIVATE_IID = "{b2f33306-eb45-5dbf-be1f-8f110e5f4963}";
  void addSelectionListener(nsISelectionListener theListener);
  void removeSelectionListener(nsISelectionListener theListener);
}
