// Stand-in for the JavaXPCOM interface nsIEditorStyleSheets of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIEditorStyleSheets extends nsISupports {
  String NS_IEDITORSTYLESHEETS_IID = "{4805e682-49b9-11d3-9ce4-ed60bd6cb5bc}";
  void addStyleSheet(String theURL);
}
