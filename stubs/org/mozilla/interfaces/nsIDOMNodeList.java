// Stand-in for the JavaXPCOM interface nsIDOMNodeList of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMNodeList extends nsISupports {
  String NS_IDOMNODELIST_IID = "{71e70573-7272-5509-97de-7cff19573dc8}";
  long getLength();
  nsIDOMNode item(long theIndex);
}
