// Stand-in for the JavaXPCOM interface nsIClipboard of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIClipboard extends nsISupports {
  String NS_ICLIPBOARD_IID = "{2ef87176-1b2e-5de8-8ba1-ddfa57db2536}";
  int kGlobalClipboard = 1;
}
