// Stand-in for JavaXPCOM's org.mozilla.xpcom.XPCOMException (XULRunner is not served here): an XPCOM
// error result, its code in errorcode and, as the engine reports it, in hex in the message.
package org.mozilla.xpcom;

public class XPCOMException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public long errorcode;

  public XPCOMException(long theCode, String theFunction) {
    super("The function \"" + theFunction + "\" returned an error condition (0x" + Long.toHexString(theCode) + ")");
    errorcode = theCode;
  }
}
