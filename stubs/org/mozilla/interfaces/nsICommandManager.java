// Stand-in for the JavaXPCOM interface nsICommandManager of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsICommandManager extends nsISupports {
  String NS_ICOMMANDMANAGER_IID = "{080d2001-f91e-11d4-a73c-f9242928207c}";
  boolean isCommandSupported(String theCommandName, nsIDOMWindow theTargetWindow);
  boolean isCommandEnabled(String theCommandName, nsIDOMWindow theTargetWindow);
  void getCommandState(String theCommandName, nsIDOMWindow theTargetWindow, nsICommandParams theCommandParams);
  void doCommand(String theCommandName, nsICommandParams theCommandParams, nsIDOMWindow theTargetWindow);
}
