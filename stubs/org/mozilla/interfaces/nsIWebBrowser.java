// Stand-in for the JavaXPCOM interface nsIWebBrowser of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIWebBrowser extends nsISupports {
  String NS_IWEBBROWSER_IID = "{b1712894-1e1e-5bd1-9c9d-6bc43d203750}";
  nsIDOMWindow getContentDOMWindow();
}
