// Stand-in for the JavaXPCOM interface nsIDOMKeyEvent of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMKeyEvent extends nsIDOMEvent {
  String NS_IDOMKEYEVENT_IID = "{c5ae9c74-af73-51c8-98ab-02dd405e332d}";
  long getCharCode();
  long getKeyCode();
  boolean getAltKey();
  boolean getCtrlKey();
  boolean getShiftKey();
}
