// Stand-in for the JavaXPCOM interface nsIEditorSpellCheck of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIEditorSpellCheck extends nsISupports {
  String NS_IEDITORSPELLCHECK_IID = "{9b2fa729-523e-5aed-9b20-d8919491403f}";
}
