// Stand-in for the JavaXPCOM interface nsIDOMCharacterData of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMCharacterData extends nsIDOMNode {
  String NS_IDOMCHARACTERDATA_IID = "{89ac28b0-1899-5464-83b5-be5c16e104a1}";
  String getData();
  void setData(String theData);
  long getLength();
}
