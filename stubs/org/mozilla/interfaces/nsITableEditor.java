// Stand-in for the JavaXPCOM interface nsITableEditor of the Mozilla engine (XULRunner is not served here).
package org.mozilla.interfaces;

public interface nsITableEditor extends nsISupports {
  String NS_ITABLEEDITOR_IID = "{4805e684-49b9-11d3-9ce4-ed60bd6cb5bc}";
  void insertTableCell(int theNumber, boolean theAfter);
  void insertTableRow(int theNumber, boolean theAfter);
  void deleteTableCell(int theNumber);
  void deleteTableRow(int theNumber);
  nsIDOMElement getSelectedOrParentTableElement(String[] theTagName, int[] theSelectedCount);
}
