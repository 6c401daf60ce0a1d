// Stand-in for the JavaXPCOM interface nsIHTMLEditor of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIHTMLEditor extends nsISupports {
  String NS_IHTMLEDITOR_IID = "{1872280c-3a12-504c-ba88-85891ca73ebc}";
  void insertHTML(String theInputString);
  void insertLinkAroundSelection(nsIDOMElement theAnchorElement);
  void setIsCSSEnabled(boolean theEnabled);
  void setReturnInParagraphCreatesNewParagraph(boolean theValue);
  boolean isAnonymousElement(nsIDOMElement theElement);
  void addInsertionListener(nsIContentFilter theFilter);
  void removeInsertionListener(nsIContentFilter theFilter);
  void setParagraphFormat(String theParagraphFormat);
  String getParagraphState(boolean[] theMixed);
}
