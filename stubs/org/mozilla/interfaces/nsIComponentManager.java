// Stand-in for the JavaXPCOM interface nsIComponentManager of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIComponentManager extends nsISupports {
  String NS_ICOMPONENTMANAGER_IID = "{9c189ffb-d1f6-5f79-9199-677f12e4453d}";
  nsISupports createInstanceByContractID(String theContractID, nsISupports theOuter, String theIID);
}
