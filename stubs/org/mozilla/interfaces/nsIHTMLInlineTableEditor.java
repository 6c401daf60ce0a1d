// Stand-in for the JavaXPCOM interface nsIHTMLInlineTableEditor of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIHTMLInlineTableEditor extends nsISupports {
  String NS_IHTMLINLINETABLEEDITOR_IID = "{eda2e65c-a758-451f-9b05-77cb8de74ed2}";
  void setInlineTableEditingEnabled(boolean theEnabled);
}
