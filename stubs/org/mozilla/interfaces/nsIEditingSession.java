// Stand-in for the JavaXPCOM interface nsIEditingSession of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsIEditingSession extends nsISupports {
  String NS_IEDITINGSESSION_IID = "{2d6fb30f-17fe-5d60-83fd-e6a95c71c3d6}";
  void makeWindowEditable(nsIDOMWindow theWindow, String theEditorType, boolean theDoAfterUriLoad, boolean theMakeWholeDocumentEditable, boolean theInteractive);
  nsIEditor getEditorForWindow(nsIDOMWindow theWindow);
  void tearDownEditorOnWindow(nsIDOMWindow theWindow);
}
