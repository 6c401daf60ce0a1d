// Stand-in for the JavaXPCOM interface nsISelectionController of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsISelectionController extends nsISupports {
  String NS_ISELECTIONCONTROLLER_IID = "{864b2b55-0c71-54e1-8e64-257e62574d0c}";
  void scrollSelectionIntoView(short theType, short theRegion, boolean theIsSynchronous);
}
