// Stand-in for the JavaXPCOM interface nsIServiceManager of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIServiceManager extends nsISupports {
  String NS_ISERVICEMANAGER_IID = "{c61383e7-1e9c-5722-8890-41b5148f1817}";
  nsISupports getServiceByContractID(String theContractID, String theIID);
}
