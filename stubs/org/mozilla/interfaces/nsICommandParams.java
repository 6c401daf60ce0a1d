// Stand-in for the JavaXPCOM interface nsICommandParams of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsICommandParams extends nsISupports {
  String NS_ICOMMANDPARAMS_IID = "{eb5c05b7-7c83-5d3b-9235-872e4a528934}";
  boolean getBooleanValue(String theName);
  void setStringValue(String theName, String theValue);
  String getCStringValue(String theName);
  void setCStringValue(String theName, String theValue);
}
