// Stand-in for the JavaXPCOM interface nsIDOMComment of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIDOMComment extends nsIDOMCharacterData {
  String NS_IDOMCOMMENT_IID = "{ee4a0556-a34b-5b2e-8245-94175e95e8cf}";
}
