// Stand-in for the JavaXPCOM interface nsIEditor of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIEditor extends nsISupports {
  String NS_IEDITOR_IID = "{294a02d4-4961-5727-b2f2-dadb9f11b077}";
  nsISelectionController getSelectionController();
  void cut();
  boolean canCut();
  void copy();
  boolean canCopy();
  void paste(int theSelectionType);
  boolean canPaste(int theSelectionType);
  void addEditActionListener(nsIEditActionListener theListener);
  void removeEditActionListener(nsIEditActionListener theListener);
  void addEditorObserver(nsIEditorObserver theObserver);
  void removeEditorObserver(nsIEditorObserver theObserver);
}
