// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// DOM events - mutation, key and mouse events.
package org.mozilla.xpcom.internal;

import org.mozilla.interfaces.nsIDOMEvent;
import org.mozilla.interfaces.nsIDOMEventTarget;
import org.mozilla.interfaces.nsIDOMKeyEvent;
import org.mozilla.interfaces.nsIDOMMouseEvent;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNSEvent;
import org.mozilla.interfaces.nsIDOMNode;

/**
 * Events here carry a type, a bubbling flag, a target and stop and prevent flags. Unlike Gecko's
 * events there is no cancelable flag, so preventDefault always makes dispatch report the event as
 * prevented. The original target is always the same as the target, and a key event is always of
 * type keypress.
 */
public class XEvent extends XSupports implements nsIDOMEvent, nsIDOMNSEvent {
  final String type;
  final boolean bubbles;
  XNode target;
  XNode current;
  boolean stopped;
  boolean prevented;

  XEvent(String theType, boolean theBubbles) {
    type = theType;
    bubbles = theBubbles;
  }

  public String getType() {
    return type;
  }

  public nsIDOMEventTarget getTarget() {
    return target;
  }

  public nsIDOMEventTarget getCurrentTarget() {
    return current;
  }

  public nsIDOMEventTarget getOriginalTarget() {
    return target;
  }

  public void stopPropagation() {
    stopped = true;
  }

  public void preventDefault() {
    prevented = true;
  }

  static final class Mutation extends XEvent implements nsIDOMMutationEvent {
    private final nsIDOMNode related;
    private final String prevValue, newValue, attrName;
    private final int attrChange;

    Mutation(String theType, nsIDOMNode theRelated, String thePrev, String theNew, String theAttrName, int theChange) {
      super(theType, true);
      related = theRelated;
      prevValue = thePrev;
      newValue = theNew;
      attrName = theAttrName;
      attrChange = theChange;
    }

    public nsIDOMNode getRelatedNode() {
      return related;
    }

    public String getPrevValue() {
      return prevValue;
    }

    public String getNewValue() {
      return newValue;
    }

    public String getAttrName() {
      return attrName;
    }

    public int getAttrChange() {
      return attrChange;
    }
  }

  static final class Key extends XEvent implements nsIDOMKeyEvent {
    private final long charCode, keyCode;
    private final boolean alt, ctrl, shift;

    Key(long theCharCode, long theKeyCode, boolean theAlt, boolean theCtrl, boolean theShift) {
      super("keypress", true);
      charCode = theCharCode;
      keyCode = theKeyCode;
      alt = theAlt;
      ctrl = theCtrl;
      shift = theShift;
    }

    public long getCharCode() {
      return charCode;
    }

    public long getKeyCode() {
      return keyCode;
    }

    public boolean getAltKey() {
      return alt;
    }

    public boolean getCtrlKey() {
      return ctrl;
    }

    public boolean getShiftKey() {
      return shift;
    }

  }

  static final class Mouse extends XEvent implements nsIDOMMouseEvent {
    private final int clientX, clientY;

    Mouse(String theType, int theClientX, int theClientY) {
      super(theType, true);
      clientX = theClientX;
      clientY = theClientY;
    }

    public int getClientX() {
      return clientX;
    }

    public int getClientY() {
      return clientY;
    }
  }
}
