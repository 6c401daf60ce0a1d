// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// the HTML editor of an editable window. Every change is made as the engine's transactions are -
// insert/delete node, insert/delete text, split node, delete selection - each told to the edit action
// listeners before and after, and each top-level edit ends with the editor observers' editAction().
package org.mozilla.xpcom.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.mozilla.interfaces.nsIContentFilter;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIEditActionListener;
import org.mozilla.interfaces.nsIEditor;
import org.mozilla.interfaces.nsIEditorObserver;
import org.mozilla.interfaces.nsIEditorStyleSheets;
import org.mozilla.interfaces.nsIHTMLEditor;
import org.mozilla.interfaces.nsIHTMLInlineTableEditor;
import org.mozilla.interfaces.nsIHTMLObjectResizer;
import org.mozilla.interfaces.nsISelectionController;
import org.mozilla.interfaces.nsITableEditor;

public class XEditor extends XSupports implements nsIEditor, nsIHTMLEditor, nsITableEditor,
    nsIHTMLInlineTableEditor, nsIHTMLObjectResizer, nsIEditorStyleSheets {
  private static final Set<String> BLOCKS = new HashSet<String>(Arrays.asList("address", "blockquote", "body",
      "center", "dd", "div", "dl", "dt", "fieldset", "form", "h1", "h2", "h3", "h4", "h5", "h6", "hr", "li",
      "ol", "p", "pre", "table", "tbody", "td", "tfoot", "th", "thead", "tr", "ul"));
  private static final Set<String> FORMATS = new HashSet<String>(Arrays.asList("p", "h1", "h2", "h3", "h4",
      "h5", "h6", "pre", "address"));
  private static final HashMap<String, String> STYLES = new HashMap<String, String>();
  private static final List<String> COMMANDS = Arrays.asList("cmd_insertHR", "cmd_removeLinks");

  static {
    STYLES.put("cmd_bold", "b");
    STYLES.put("cmd_italic", "i");
    STYLES.put("cmd_underline", "u");
  }

  private final XBrowser.Window window;
  private final ArrayList<nsIEditActionListener> actionListeners = new ArrayList<nsIEditActionListener>();
  private final ArrayList<nsIEditorObserver> observers = new ArrayList<nsIEditorObserver>();
  private final ArrayList<nsIContentFilter> filters = new ArrayList<nsIContentFilter>();
  private XElement resized;
  private int depth;

  XEditor(XBrowser.Window theWindow) {
    window = theWindow;
  }

  private XDocument doc() {
    return window.document;
  }

  private XSelection sel() {
    return window.document.selection;
  }

  // ---- listeners, observers, filters

  public void addEditActionListener(nsIEditActionListener theListener) {
    if (!actionListeners.contains(theListener)) {
      actionListeners.add(theListener);
    }
  }

  public void removeEditActionListener(nsIEditActionListener theListener) {
    actionListeners.remove(theListener);
  }

  public void addEditorObserver(nsIEditorObserver theObserver) {
    if (!observers.contains(theObserver)) {
      observers.add(theObserver);
    }
  }

  public void removeEditorObserver(nsIEditorObserver theObserver) {
    observers.remove(theObserver);
  }

  public void addInsertionListener(nsIContentFilter theFilter) {
    if (theFilter != null && !filters.contains(theFilter)) {
      filters.add(theFilter);
    }
  }

  public void removeInsertionListener(nsIContentFilter theFilter) {
    filters.remove(theFilter);
  }

  private void tell(String theMethod, Object... theArgs) {
    Method method = null;
    for (Method m : nsIEditActionListener.class.getMethods()) {
      if (m.getName().equals(theMethod)) {
        method = m;
      }
    }
    for (nsIEditActionListener l : actionListeners.toArray(new nsIEditActionListener[0])) {
      try {
        method.invoke(l, theArgs);
      } catch (InvocationTargetException ex) {
        ex.getCause().printStackTrace();
      } catch (IllegalAccessException ex) {
        throw new IllegalStateException(ex);
      }
    }
  }

  private void begin() {
    depth++;
  }

  private void end() {
    if (--depth == 0) {
      for (nsIEditorObserver o : observers.toArray(new nsIEditorObserver[0])) {
        try {
          o.editAction();
        } catch (RuntimeException ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  // ---- transactions

  private void insertNode(XNode theNode, XNode theParent, int thePosition) {
    int position = Math.min(thePosition, theParent.count());
    tell("willInsertNode", theNode, theParent, position);
    theParent.insert(theNode, position);
    tell("didInsertNode", theNode, theParent, position, 0L);
  }

  private void deleteNode(XNode theNode) {
    tell("willDeleteNode", theNode);
    if (theNode.parent != null) {
      theNode.parent.removeKid(theNode);
    }
    tell("didDeleteNode", theNode, 0L);
  }

  private void moveNode(XNode theNode, XNode theParent, int thePosition) {
    deleteNode(theNode);
    insertNode(theNode, theParent, thePosition);
  }

  private void insertText(XCharData theText, int theOffset, String theString) {
    tell("willInsertText", theText, theOffset, theString);
    theText.insertData(theOffset, theString);
    tell("didInsertText", theText, theOffset, theString, 0L);
  }

  private void deleteText(XCharData theText, int theOffset, int theLength) {
    tell("willDeleteText", theText, theOffset, theLength);
    theText.deleteData(theOffset, theLength);
    tell("didDeleteText", theText, theOffset, theLength, 0L);
  }

  /** Splits theRight at theOffset; the new left node takes what lies before the offset. */
  private XNode split(XNode theRight, int theOffset) {
    tell("willSplitNode", theRight, theOffset);
    XNode left = theRight.copy();
    theRight.parent.insert(left, theRight.index());
    if (theRight instanceof XCharData) {
      ((XCharData) left).data = ((XCharData) theRight).data.substring(0, theOffset);
      ((XCharData) theRight).deleteData(0, theOffset);
    } else {
      for (int i = 0; i < theOffset; i++) {
        left.insert(theRight.kids.get(0), i);
      }
    }
    tell("didSplitNode", theRight, theOffset, left, 0L);
    return left;
  }

  /** Deletes the selected content; a selection reaching outside the body (the editing root) only collapses. */
  private void deleteRanges() {
    XSelection s = sel();
    if (s.getIsCollapsed()) {
      return;
    }
    XElement body = doc().body();
    for (XRange r : s.ranges) {
      if (body != null && !(body.contains(r.sc) && body.contains(r.ec))) {
        Object[] at = caret();
        s.collapse((XNode) at[0], ((Integer) at[1]).intValue());
        return;
      }
    }
    tell("willDeleteSelection", s);
    XRange first = s.first();
    for (XRange r : new ArrayList<XRange>(s.ranges)) {
      r.deleteContents();
    }
    tell("didDeleteSelection", s);
    s.collapse(first.sc, first.so);
  }

  // ---- points

  /** The caret (selection start), kept inside the body as the engine keeps it in the editing root. */
  private Object[] caret() {
    XRange r = sel().first();
    XElement body = doc().body();
    if (r != null && (body == null || body.contains(r.sc))) {
      return new Object[] {r.sc, Integer.valueOf(Math.min(r.so, r.sc.length()))};
    }
    if (body != null) {
      boolean after = r != null && XRange.compare(r.sc, r.so, body, 0) > 0;
      return new Object[] {body, Integer.valueOf(after ? body.count() : 0)};
    }
    XNode root = doc().root() != null ? doc().root() : doc();
    return new Object[] {root, Integer.valueOf(root.count())};
  }

  /** The parent and child index where a node goes for a point; a text node is split there. */
  private Object[] nodePoint(XNode theNode, int theOffset) {
    if (!(theNode instanceof XCharData)) {
      return new Object[] {theNode, Integer.valueOf(theOffset)};
    }
    int i = theNode.index();
    if (theNode instanceof XCharData.Text && theOffset > 0 && theOffset < theNode.length()) {
      split(theNode, theOffset);
      i = theNode.index();
    } else if (theOffset > 0) {
      i++;
    }
    return new Object[] {theNode.parent, Integer.valueOf(i)};
  }

  private void insertAll(List<XNode> theNodes, XNode theParent, int theIndex) {
    XNode ref = theParent.kid(theIndex);
    XNode last = null;
    for (XNode n : theNodes) {
      insertNode(n, theParent, ref != null && ref.parent == theParent ? ref.index() : theParent.count());
      last = n;
    }
    if (last != null && last.parent != null) {
      sel().collapse(last.parent, last.index() + 1);
    } else {
      sel().collapse(theParent, Math.min(theIndex, theParent.count()));
    }
  }

  // ---- nsIHTMLEditor

  public void insertHTML(String theInputString) {
    begin();
    try {
      XDocument d = doc();
      Object[] at = caret();
      XNode atNode = (XNode) at[0];
      XNode context = atNode instanceof XCharData ? atNode.parent : atNode;
      XNode fragment = XHtml.fragment(d, theInputString, context instanceof XElement ? ((XElement) context).name : "body");
      nsIDOMNode[] fragmentNode = {fragment}, startNode = {fragment}, endNode = {fragment}, pointNode = {atNode};
      int[] startOffset = {0}, endOffset = {fragment.count()}, pointOffset = {((Integer) at[1]).intValue()};
      boolean[] go = {true};
      boolean collapsed = sel().getIsCollapsed();
      for (nsIContentFilter f : filters.toArray(new nsIContentFilter[0])) {
        try {
          f.notifyOfInsertion("text/html", null, d, !collapsed, fragmentNode, startNode, startOffset, endNode,
              endOffset, pointNode, pointOffset, go);
        } catch (RuntimeException ex) {
          ex.printStackTrace();
        }
        if (!go[0]) {
          return;
        }
      }
      boolean moved = pointNode[0] != atNode || pointOffset[0] != ((Integer) at[1]).intValue();
      deleteRanges();
      if (moved && pointNode[0] instanceof XNode && d.contains((XNode) pointNode[0])) {
        at = new Object[] {pointNode[0], Integer.valueOf(Math.min(pointOffset[0], ((XNode) pointNode[0]).length()))};
      } else {
        at = caret();
      }
      at = nodePoint((XNode) at[0], ((Integer) at[1]).intValue());
      XNode f = (XNode) fragmentNode[0];
      ArrayList<XNode> nodes = new ArrayList<XNode>();
      if (f instanceof XNode.Fragment) {
        nodes.addAll(f.kids);
        f.kids.clear();
        for (XNode n : nodes) {
          n.parent = null;
        }
      } else {
        nodes.add(f);
      }
      insertAll(nodes, (XNode) at[0], ((Integer) at[1]).intValue());
    } finally {
      end();
    }
  }

  /** Inserts theElement at the selection, replacing what is selected. */
  void insertElement(XElement theElement) {
    begin();
    try {
      deleteRanges();
      Object[] at = caret();
      at = nodePoint((XNode) at[0], ((Integer) at[1]).intValue());
      insertAll(Arrays.asList((XNode) theElement), (XNode) at[0], ((Integer) at[1]).intValue());
    } finally {
      end();
    }
  }

  /** Return: splits the paragraph at the caret, elsewhere inserts a line break. */
  void insertBreak() {
    begin();
    try {
      deleteRanges();
      Object[] at = caret();
      XElement block = formatBlock((XNode) at[0]);
      if (block == null || !block.is("p")) {
        insertElement(doc().newElement("br"));
        return;
      }
      at = nodePoint((XNode) at[0], ((Integer) at[1]).intValue());
      XNode parent = (XNode) at[0];
      int i = ((Integer) at[1]).intValue();
      while (true) {
        split(parent, i);
        if (parent == block) {
          break;
        }
        i = parent.index();
        parent = parent.parent;
      }
      sel().collapse(block, 0);
    } finally {
      end();
    }
  }

  /** Inserts typed text at the selection, replacing what is selected. */
  void typeText(String theText) {
    begin();
    try {
      deleteRanges();
      Object[] at = caret();
      XNode n = (XNode) at[0];
      int o = ((Integer) at[1]).intValue();
      if (n instanceof XCharData.Comment) {
        o = n.index() + 1;
        n = n.parent;
      }
      if (!(n instanceof XCharData.Text)) {
        XNode before = n.kid(o - 1), after = n.kid(o);
        if (before instanceof XCharData.Text) {
          n = before;
          o = before.length();
        } else if (after instanceof XCharData.Text) {
          n = after;
          o = 0;
        } else {
          XNode text = new XCharData.Text(doc(), "");
          insertNode(text, n, o);
          n = text;
          o = 0;
        }
      }
      insertText((XCharData) n, o, theText);
      sel().collapse(n, o + theText.length());
    } finally {
      end();
    }
  }

  public void insertLinkAroundSelection(nsIDOMElement theAnchorElement) {
    begin();
    try {
      wrapSelection((XElement) theAnchorElement);
    } finally {
      end();
    }
  }

  /** Wraps the selected inline content (inside blocks, per block) into copies of theModel. */
  private void wrapSelection(XElement theModel) {
    XRange r = sel().first();
    if (r == null || r.getCollapsed()) {
      return;
    }
    XNode sc = r.sc, ec = r.ec;
    int so = r.so, eo = r.eo;
    XNode endParent = ec, endRef = ec.kid(eo);
    if (ec instanceof XCharData) {
      endParent = ec.parent;
      endRef = eo == 0 ? ec : eo >= ec.length() ? ec.parent.kid(ec.index() + 1) : ec;
      if (eo > 0 && eo < ec.length()) {
        XNode left = split(ec, eo);
        if (sc == ec) {
          sc = left;
        }
      }
    }
    XNode startParent = sc, startRef = sc.kid(so);
    if (sc instanceof XCharData) {
      startParent = sc.parent;
      startRef = so == 0 ? sc : so >= sc.length() ? sc.parent.kid(sc.index() + 1) : sc;
      if (so > 0 && so < sc.length()) {
        split(sc, so);
      }
    }
    XRange span = new XRange(doc());
    span.sc = startParent;
    span.so = startRef == null ? startParent.count() : startRef.index();
    span.ec = endParent;
    span.eo = endRef == null ? endParent.count() : endRef.index();
    ArrayList<XNode> made = new ArrayList<XNode>();
    wrapNodes(span.containedTop(), theModel, made);
    if (!made.isEmpty()) {
      XRange selected = new XRange(doc());
      selected.setStart(made.get(0), 0);
      selected.setEnd(made.get(made.size() - 1), made.get(made.size() - 1).count());
      sel().set(selected);
    }
  }

  private void wrapNodes(List<XNode> theNodes, XElement theModel, ArrayList<XNode> theMade) {
    ArrayList<XNode> run = new ArrayList<XNode>();
    for (XNode n : theNodes) {
      boolean block = n instanceof XElement && BLOCKS.contains(((XElement) n).name.toLowerCase());
      XNode previous = run.isEmpty() ? null : run.get(run.size() - 1);
      if (block || (previous != null && (previous.parent != n.parent || previous.index() + 1 != n.index()))) {
        wrapRun(run, theModel, theMade);
      }
      if (block) {
        wrapNodes(new ArrayList<XNode>(n.kids), theModel, theMade);
      } else {
        run.add(n);
      }
    }
    wrapRun(run, theModel, theMade);
  }

  private void wrapRun(ArrayList<XNode> theRun, XElement theModel, ArrayList<XNode> theMade) {
    boolean blank = true;
    for (XNode n : theRun) {
      blank &= n instanceof XCharData && n.text().trim().length() == 0;
    }
    if (!blank) {
      XNode parent = theRun.get(0).parent;
      XNode ref = parent.kid(theRun.get(theRun.size() - 1).index() + 1);
      XNode wrapper = theModel.copy();
      for (XNode n : theRun) {
        deleteNode(n);
        wrapper.appendRaw(n);
      }
      insertNode(wrapper, parent, ref == null ? parent.count() : ref.index());
      theMade.add(wrapper);
    }
    theRun.clear();
  }

  /** Moves theElement's children up in its place and deletes it. */
  private void removeContainer(XNode theElement) {
    XNode parent = theElement.parent;
    XNode first = theElement.kid(0), last = theElement.kid(theElement.count() - 1);
    while (theElement.count() > 0) {
      moveNode(theElement.kids.get(0), parent, theElement.index());
    }
    deleteNode(theElement);
    if (first != null && first.parent == parent && last.parent == parent) {
      XRange r = new XRange(doc());
      r.setStartBefore(first);
      r.setEndAfter(last);
      sel().set(r);
    }
  }

  private void toggleStyle(String theTag) {
    XRange r = sel().first();
    if (r == null) {
      return;
    }
    XElement selected = selectedElement();
    XElement on = selected != null && selected.is(theTag) ? selected : ancestor(r.sc, theTag);
    if (on != null && (on == selected || on.contains(r.ec))) {
      removeContainer(on);
    } else {
      wrapSelection(doc().newElement(theTag));
    }
  }

  private void removeLinks() {
    XRange r = sel().first();
    if (r == null) {
      return;
    }
    ArrayList<XElement> links = new ArrayList<XElement>();
    ArrayList<XElement> found = new ArrayList<XElement>();
    found.add(ancestor(r.sc, "href"));
    found.add(ancestor(r.ec, "href"));
    for (XNode n : r.containedTop()) {
      if (n instanceof XElement) {
        found.add((XElement) n);
        XElement.collect(n, "a", found);
      }
    }
    for (XElement a : found) {
      if (a != null && a.is("a") && a.hasAttribute("href") && !links.contains(a)) {
        links.add(a);
      }
    }
    for (XElement a : links) {
      if (a.parent != null) {
        removeContainer(a);
      }
    }
  }

  /**
   * Ignored in this stub: the style commands always wrap content in b, i or u elements. Mozilla's
   * editor, with CSS enabled, styles text through span elements with style attributes.
   */
  public void setIsCSSEnabled(boolean theEnabled) {
  }

  /**
   * Ignored in this stub: Return inside a p always splits the paragraph. Mozilla's editor, with
   * this set to false, inserts a br there instead.
   */
  public void setReturnInParagraphCreatesNewParagraph(boolean theValue) {
  }

  /** This engine builds no anonymous content. */
  public boolean isAnonymousElement(nsIDOMElement theElement) {
    return false;
  }

  private XElement formatBlock(XNode theNode) {
    for (XNode n = theNode; n != null && n != doc().body(); n = n.parent) {
      if (n instanceof XElement && FORMATS.contains(((XElement) n).name.toLowerCase())) {
        return (XElement) n;
      }
    }
    return null;
  }

  public void setParagraphFormat(String theParagraphFormat) {
    // This stub always throws. Mozilla's editor changes the block format, such as p or h1, of the
    // selected paragraphs.
    throw new UnsupportedOperationException();
  }

  /**
   * This stub always throws. Mozilla's editor answers the paragraph format at the selection and
   * marks theMixed when the format varies.
   */
  public String getParagraphState(boolean[] theMixed) {
    throw new UnsupportedOperationException();
  }

  /** The nearest element at or above theNode named theName ("href": a link, "td": a cell). */
  private static XElement ancestor(XNode theNode, String theName) {
    for (XNode n = theNode; n != null; n = n.parent) {
      if (n instanceof XElement) {
        XElement e = (XElement) n;
        boolean match = "href".equals(theName) ? e.is("a") && e.hasAttribute("href")
            : "td".equals(theName) ? e.is("td") || e.is("th") : e.is(theName);
        if (match) {
          return e;
        }
      }
    }
    return null;
  }

  // ---- nsIEditor

  public nsISelectionController getSelectionController() {
    return window.browser;
  }

  /** Backspace (backward) or Delete: deletes the selection, or the character beside the caret. */
  void deleteSelection(boolean theForward) {
    begin();
    try {
      XRange r = sel().first();
      if (r == null) {
        return;
      }
      if (!r.getCollapsed()) {
        deleteRanges();
      } else {
        deleteCharacter(theForward);
      }
    } finally {
      end();
    }
  }

  private void deleteCharacter(boolean theForward) {
    Object[] at = caret();
    XNode c = (XNode) at[0];
    int o = ((Integer) at[1]).intValue();
    if (c instanceof XCharData) {
      if (theForward ? o < c.length() : o > 0) {
        int charOffset = theForward ? o : o - 1;
        deleteText((XCharData) c, charOffset, 1);
        sel().collapse(c, charOffset);
        return;
      }
      o = c.index() + (theForward ? 1 : 0);
      c = c.parent;
    }
    XNode n = c.kid(theForward ? o : o - 1);
    while (n == null && c instanceof XElement && !BLOCKS.contains(((XElement) c).name.toLowerCase()) && c.parent != null) {
      o = c.index() + (theForward ? 1 : 0);
      c = c.parent;
      n = c.kid(theForward ? o : o - 1);
    }
    while (n instanceof XElement && n.count() > 0 && !BLOCKS.contains(((XElement) n).name.toLowerCase())) {
      n = n.kids.get(theForward ? 0 : n.count() - 1);
    }
    if (n instanceof XCharData && n.length() > 0) {
      int charOffset = theForward ? 0 : n.length() - 1;
      deleteText((XCharData) n, charOffset, 1);
      sel().collapse(n, charOffset);
    } else if (n != null && (n.count() == 0 || !(n instanceof XElement))) {
      XNode parent = n.parent;
      int i = n.index();
      deleteNode(n);
      sel().collapse(parent, i);
    }
  }

  void selectAll() {
    XNode root = doc().body() != null ? doc().body() : doc();
    sel().selectAllChildren(root);
  }

  public boolean canCut() {
    return !sel().getIsCollapsed();
  }

  public boolean canCopy() {
    return !sel().getIsCollapsed();
  }

  public void cut() {
    begin();
    try {
      copy();
      deleteRanges();
    } finally {
      end();
    }
  }

  /** Puts the selection on the system clipboard as HTML and as text. */
  public void copy() {
    XRange r = sel().first();
    if (r == null || r.getCollapsed()) {
      return;
    }
    String html = XHtml.serialize((XNode) r.cloneContents());
    String text = r.toString();
    ArrayList<Object> data = new ArrayList<Object>();
    ArrayList<Transfer> types = new ArrayList<Transfer>();
    if (html.length() > 0) {
      data.add(html);
      types.add(HTMLTransfer.getInstance());
    }
    if (text.length() > 0) {
      data.add(text);
      types.add(TextTransfer.getInstance());
    }
    if (!data.isEmpty()) {
      Clipboard clipboard = new Clipboard(display());
      try {
        clipboard.setContents(data.toArray(), types.toArray(new Transfer[0]));
      } finally {
        clipboard.dispose();
      }
    }
  }

  /** Inserts the system clipboard's HTML (through the content filters), else its text. */
  public void paste(int theSelectionType) {
    // theSelectionType is ignored in this stub, so the system clipboard is always read. Mozilla
    // reads the primary selection when given nsIClipboard.kSelectionClipboard.
    Clipboard clipboard = new Clipboard(display());
    try {
      String html = (String) clipboard.getContents(HTMLTransfer.getInstance());
      String text = (String) clipboard.getContents(TextTransfer.getInstance());
      if (html != null && html.length() > 0) {
        insertHTML(html);
      } else if (text != null && text.length() > 0) {
        typeText(text);
      }
    } finally {
      clipboard.dispose();
    }
  }

  public boolean canPaste(int theSelectionType) {
    // As in paste, theSelectionType is ignored, so only the system clipboard's types are checked,
    // whatever clipboard is asked about.
    Clipboard clipboard = new Clipboard(display());
    try {
      for (TransferData t : clipboard.getAvailableTypes()) {
        if (HTMLTransfer.getInstance().isSupportedType(t) || TextTransfer.getInstance().isSupportedType(t)) {
          return true;
        }
      }
      return false;
    } finally {
      clipboard.dispose();
    }
  }

  private static Display display() {
    return Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
  }

  // ---- nsITableEditor

  private XElement selectedElement() {
    XRange r = sel().first();
    XNode k = r != null && r.sc == r.ec && r.eo == r.so + 1 ? r.sc.kid(r.so) : null;
    return k instanceof XElement ? (XElement) k : null;
  }

  private XElement cell() {
    XElement e = selectedElement();
    XRange r = sel().first();
    return e != null && (e.is("td") || e.is("th")) ? e : r == null ? null : ancestor(r.sc, "td");
  }

  private static ArrayList<XElement> kids(XNode theNode, String theName1, String theName2) {
    ArrayList<XElement> list = new ArrayList<XElement>();
    for (int i = 0; theNode != null && i < theNode.count(); i++) {
      XNode k = theNode.kids.get(i);
      if (k instanceof XElement && (((XElement) k).is(theName1) || ((XElement) k).is(theName2))) {
        list.add((XElement) k);
      }
    }
    return list;
  }

  /** The rows of theTable, not those of tables nested in it. */
  private static ArrayList<XElement> rows(XNode theTable) {
    ArrayList<XElement> rows = kids(theTable, "tr", "tr");
    for (XElement section : kids(theTable, "tbody", "thead")) {
      rows.addAll(kids(section, "tr", "tr"));
    }
    for (XElement section : kids(theTable, "tfoot", "tfoot")) {
      rows.addAll(kids(section, "tr", "tr"));
    }
    return rows;
  }

  public nsIDOMElement getSelectedOrParentTableElement(String[] theTagName, int[] theSelectedCount) {
    XElement e = selectedElement();
    int count = 0;
    if (e != null && (e.is("table") || e.is("tr") || e.is("td") || e.is("th"))) {
      count = 1;
    } else {
      e = cell();
    }
    if (theTagName != null && theTagName.length > 0) {
      theTagName[0] = e == null ? "" : e.is("th") ? "td" : e.name.toLowerCase();
    }
    if (theSelectedCount != null && theSelectedCount.length > 0) {
      theSelectedCount[0] = count;
    }
    return e;
  }

  public void insertTableRow(int theNumber, boolean theAfter) {
    XElement cell = cell();
    if (cell == null || !(cell.parent instanceof XElement)) {
      return;
    }
    XNode row = cell.parent;
    begin();
    try {
      for (int i = 0; i < theNumber; i++) {
        XElement tr = doc().newElement("tr");
        for (XElement c : kids(row, "td", "th")) {
          tr.appendRaw(doc().newElement(c.name));
        }
        insertNode(tr, row.parent, theAfter ? row.index() + 1 : row.index());
      }
    } finally {
      end();
    }
  }

  public void insertTableCell(int theNumber, boolean theAfter) {
    XElement cell = cell();
    if (cell == null) {
      return;
    }
    begin();
    try {
      for (int i = 0; i < theNumber; i++) {
        insertNode(doc().newElement("td"), cell.parent, theAfter ? cell.index() + 1 : cell.index());
      }
    } finally {
      end();
    }
  }

  public void deleteTableCell(int theNumber) {
    XElement cell = cell();
    begin();
    try {
      for (int i = 0; i < theNumber && cell != null; i++) {
        XNode row = cell.parent;
        ArrayList<XElement> cells = kids(row, "td", "th");
        XElement next = cells.indexOf(cell) + 1 < cells.size() ? cells.get(cells.indexOf(cell) + 1) : null;
        if (cells.size() <= 1) {
          deleteRow(row);
        } else {
          deleteNode(cell);
        }
        cell = next;
      }
    } finally {
      end();
    }
  }

  /** Deletes the row (the table with its last row) and puts the caret in the next or previous row. */
  private void deleteRow(XNode theRow) {
    XElement table = ancestor(theRow, "table");
    XNode gone = table != null && rows(table).size() <= 1 ? table : theRow;
    XNode parent = gone.parent;
    int i = gone.index();
    deleteNode(gone);
    XNode row = parent.kid(i) != null ? parent.kid(i) : parent.kid(i - 1);
    ArrayList<XElement> cells = gone == theRow ? kids(row, "td", "th") : new ArrayList<XElement>();
    if (cells.isEmpty()) {
      sel().collapse(parent, Math.min(i, parent.count()));
    } else {
      sel().collapse(cells.get(0), 0);
    }
  }

  public void deleteTableRow(int theNumber) {
    XElement cell = cell();
    XNode row = cell == null ? null : cell.parent;
    begin();
    try {
      for (int i = 0; i < theNumber && row != null; i++) {
        XNode next = row.parent.kid(row.index() + 1);
        deleteRow(row);
        row = next instanceof XElement && ((XElement) next).is("tr") ? next : null;
      }
    } finally {
      end();
    }
  }

  // ---- nsIHTMLInlineTableEditor, nsIHTMLObjectResizer, nsIEditorStyleSheets

  public void setInlineTableEditingEnabled(boolean theEnabled) {
  }

  /**
   * Ignored in this stub: no resize handles are ever shown. Mozilla's editor, when enabled, shows
   * them on a selected image or table.
   */
  public void setObjectResizingEnabled(boolean theEnabled) {
  }

  public void showResizers(nsIDOMElement theResizedElement) {
    // This stub only records the element: nothing appears in the page, and getResizedObject
    // answers it until hideResizers. Mozilla's editor builds resize handles around the element.
    resized = (XElement) theResizedElement;
  }

  public void hideResizers() {
    resized = null;
  }

  public nsIDOMElement getResizedObject() {
    return resized;
  }

  /**
   * Ignored in this stub: the sheet is neither loaded nor applied. Mozilla's editor adds it to the
   * document as an override style sheet.
   */
  public void addStyleSheet(String theURL) {
  }

  // ---- commands (through nsICommandManager)

  static boolean supports(String theCommand) {
    return STYLES.containsKey(theCommand) || COMMANDS.contains(theCommand);
  }

  void doCommand(String theCommand) {
    String tag = STYLES.get(theCommand);
    begin();
    try {
      if (tag != null) {
        toggleStyle(tag);
      } else if ("cmd_insertHR".equals(theCommand)) {
        insertElement(doc().newElement("hr"));
      } else {
        removeLinks();
      }
    } finally {
      end();
    }
  }
}
