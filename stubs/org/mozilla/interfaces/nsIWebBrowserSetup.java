// Stand-in for the JavaXPCOM interface nsIWebBrowserSetup of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIWebBrowserSetup extends nsISupports {
  String NS_IWEBBROWSERSETUP_IID = "{f15398a0-8018-11d3-af70-00a024ffc08c}";
  void setProperty(long theId, long theValue);
}
