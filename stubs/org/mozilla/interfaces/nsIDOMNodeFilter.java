// Stand-in for the JavaXPCOM interface nsIDOMNodeFilter of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMNodeFilter extends nsISupports {
  String NS_IDOMNODEFILTER_IID = "{2c55ce95-30e0-5923-b547-2cca92aa3347}";
  short FILTER_ACCEPT = 1;
  short FILTER_SKIP = 3;
  long SHOW_ELEMENT = 1L;
  short acceptNode(nsIDOMNode theNode);
}
