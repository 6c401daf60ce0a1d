// Stand-in for the JavaXPCOM interface nsIEditorObserver of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIEditorObserver extends nsISupports {
  String NS_IEDITOROBSERVER_IID = "{31615458-d5ac-5bdc-89d1-953e5a4650c0}";
  void editAction();
}
