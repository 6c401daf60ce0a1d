// Stand-in for JavaXPCOM's org.mozilla.xpcom.Mozilla (XULRunner is not served here): the entry point to
// the plain Java engine in org.mozilla.xpcom.internal, and queryInterface for Java-side implementations.
package org.mozilla.xpcom;

import java.lang.reflect.Field;

import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.internal.XServices;

public class Mozilla {
  private static final Mozilla INSTANCE = new Mozilla();

  public static Mozilla getInstance() {
    return INSTANCE;
  }

  public nsIServiceManager getServiceManager() {
    return XServices.MANAGER;
  }

  public nsIComponentManager getComponentManager() {
    return XServices.MANAGER;
  }

  /** Answers theObject when it implements the interface whose IID is theIID, else null. */
  public static nsISupports queryInterface(nsISupports theObject, String theIID) {
    if (theObject == null || theIID == null) {
      return null;
    }
    for (Class c = theObject.getClass(); c != null; c = c.getSuperclass()) {
      for (Class i : c.getInterfaces()) {
        if (hasIID(i, theIID)) {
          return theObject;
        }
      }
    }
    return null;
  }

  private static boolean hasIID(Class theInterface, String theIID) {
    for (Field f : theInterface.getDeclaredFields()) {
      try {
        if (f.getName().endsWith("_IID") && theIID.equalsIgnoreCase((String) f.get(null))) {
          return true;
        }
      } catch (IllegalAccessException ex) {
        // not an IID constant
      }
    }
    for (Class s : theInterface.getInterfaces()) {
      if (hasIID(s, theIID)) {
        return true;
      }
    }
    return false;
  }
}
