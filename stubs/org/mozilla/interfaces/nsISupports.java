// Stand-in for the JavaXPCOM interface nsISupports of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsISupports {
  String NS_ISUPPORTS_IID = "{00000000-0000-0000-c000-000000000046}";
  nsISupports queryInterface(String theIID);
}
