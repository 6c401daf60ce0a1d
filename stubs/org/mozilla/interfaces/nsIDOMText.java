// Stand-in for the JavaXPCOM interface nsIDOMText of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMText extends nsIDOMCharacterData {
  String NS_IDOMTEXT_IID = "{61416c1f-7d39-5424-ae9f-d6a9bb076998}";
}
