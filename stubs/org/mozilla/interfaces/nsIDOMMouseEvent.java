// Stand-in for the JavaXPCOM interface nsIDOMMouseEvent of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMMouseEvent extends nsIDOMEvent {
  String NS_IDOMMOUSEEVENT_IID = "{e8ed6be1-6450-502c-9c19-311cdf3d4842}";
  int getClientX();
  int getClientY();
}
