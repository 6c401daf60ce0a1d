// Stand-in for the JavaXPCOM interface nsIURL of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIURL extends nsISupports {
  String NS_IURL_IID = "{e5b4451e-bbd5-57c5-b511-c774e6f5ba03}";
}
