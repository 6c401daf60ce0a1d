// Stand-in for the JavaXPCOM interface nsIDOMEvent of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMEvent extends nsISupports {
  String NS_IDOMEVENT_IID = "{c15104cb-67be-5225-8608-c79c836f4d4a}";
  String getType();
  nsIDOMEventTarget getTarget();
  nsIDOMEventTarget getCurrentTarget();
  void stopPropagation();
  void preventDefault();
}
