// Stand-in for the JavaXPCOM interface nsIInterfaceRequestor of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIInterfaceRequestor extends nsISupports {
  String NS_IINTERFACEREQUESTOR_IID = "{1cdfe2c7-9d15-5e0e-bbbf-3024d2aa31d0}";
  nsISupports getInterface(String theIID);
}
