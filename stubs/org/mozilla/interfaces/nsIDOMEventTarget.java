// Stand-in for the JavaXPCOM interface nsIDOMEventTarget of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMEventTarget extends nsISupports {
  String NS_IDOMEVENTTARGET_IID = "{0caa90f4-b192-5834-b65b-bd3c0f1d6d7c}";
  void addEventListener(String theType, nsIDOMEventListener theListener, boolean theUseCapture);
  void removeEventListener(String theType, nsIDOMEventListener theListener, boolean theUseCapture);
}
