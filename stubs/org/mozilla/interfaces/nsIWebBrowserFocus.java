// Stand-in for the JavaXPCOM interface nsIWebBrowserFocus of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIWebBrowserFocus extends nsISupports {
  String NS_IWEBBROWSERFOCUS_IID = "{9c5d3c58-1dd1-11b2-a1c9-f3699284657a}";
  void activate();
}
