// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// the XPCOM object base, queryInterface by IID over the Java interfaces an object implements.
package org.mozilla.xpcom.internal;

import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.XPCOMException;

public abstract class XSupports implements nsISupports {
  static final long NS_ERROR_FAILURE = 0x80004005L;
  static final long NS_NOINTERFACE = 0x80004002L;
  static final long NS_ERROR_INVALID_ARG = 0x80070057L;
  static final long NOT_FOUND_ERR = 0x80530008L;
  static final long HIERARCHY_REQUEST_ERR = 0x80530003L;
  static final long INVALID_CHARACTER_ERR = 0x80530005L;
  static final long INDEX_SIZE_ERR = 0x80530001L;

  public nsISupports queryInterface(String theIID) {
    nsISupports result = Mozilla.queryInterface(this, theIID);
    if (result == null) {
      throw new XPCOMException(NS_NOINTERFACE, "QueryInterface");
    }
    return result;
  }
}
