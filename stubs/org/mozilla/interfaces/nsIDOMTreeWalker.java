// Stand-in for the JavaXPCOM interface nsIDOMTreeWalker of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMTreeWalker extends nsISupports {
  String NS_IDOMTREEWALKER_IID = "{e2fb6f05-fa90-5aa2-94c6-8725460b6bfb}";
  nsIDOMNode nextNode();
}
