// Stand-in for the JavaXPCOM interface nsIDOMMutationEvent of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMMutationEvent extends nsIDOMEvent {
  String NS_IDOMMUTATIONEVENT_IID = "{51030839-8a62-5adb-8b60-fb2be8af4a1c}";
  int MODIFICATION = 1;
  int ADDITION = 2;
  int REMOVAL = 3;
  nsIDOMNode getRelatedNode();
  String getPrevValue();
  String getNewValue();
  String getAttrName();
  int getAttrChange();
}
