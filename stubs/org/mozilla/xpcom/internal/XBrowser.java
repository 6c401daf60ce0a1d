// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// the embedded web browser with its content window, and its plain view - the page's markup as
// read-only text in a StyledText. Key strokes on the view become keypress events (an unhandled
// printable key, Backspace, Delete or Return edits at the selection through the editor), clicks
// become mousedown/click events and move the selection, and drops are dragdrop events followed by
// the insertion of the dropped markup (or of links to dropped files) through the editor.
package org.mozilla.xpcom.internal;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.mozilla.interfaces.nsIClipboard;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIEditingSession;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsISelectionController;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIWebBrowserFocus;
import org.mozilla.interfaces.nsIWebBrowserSetup;
import org.mozilla.interfaces.nsIInterfaceRequestor;

public class XBrowser extends XSupports implements nsIWebBrowser, nsIWebBrowserFocus, nsIWebBrowserSetup,
    nsIInterfaceRequestor, nsISelectionController {
  private final StyledText view;
  final Window window;
  private final XServices.Session session = new XServices.Session();
  private XHtml.Layout layout;
  private boolean dirty = true;
  private boolean posted;
  private boolean reveal;
  /** Whether the view's selection is to follow the DOM selection (false while the view sets it). */
  private boolean showSelection = true;
  private boolean selecting;

  /** Creates the engine with its view in theParent, showing an empty page. */
  public XBrowser(Composite theParent) {
    view = new StyledText(theParent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
    int[] keys = {SWT.MOD1 | 'a', SWT.MOD1 | 'c', SWT.MOD1 | 'x', SWT.MOD1 | 'v', SWT.MOD1 | SWT.INSERT,
        SWT.MOD2 | SWT.INSERT, SWT.MOD2 | SWT.DEL};
    for (int k : keys) {
      view.setKeyBinding(k, SWT.NULL);
    }
    Listener listener = new Listener() {
      public void handleEvent(Event theEvent) {
        if (theEvent.type == SWT.KeyDown) {
          key(theEvent.character, theEvent.keyCode, theEvent.stateMask, true);
        } else if (theEvent.button == 1) {
          Point p = view.getSelection();
          if (p.x == p.y) {
            click(p.x);
          } else {
            select(p.x, p.y);
          }
        }
      }
    };
    view.addListener(SWT.KeyDown, listener);
    view.addListener(SWT.MouseUp, listener);
    DropTarget target = new DropTarget(view, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT);
    target.setTransfer(new Transfer[] {HTMLTransfer.getInstance(), FileTransfer.getInstance(), TextTransfer.getInstance()});
    target.addDropListener(new DropTargetAdapter() {
      public void dragEnter(DropTargetEvent theEvent) {
        if (theEvent.detail == DND.DROP_DEFAULT && (theEvent.operations & DND.DROP_COPY) != 0) {
          theEvent.detail = DND.DROP_COPY;
        }
      }

      public void drop(DropTargetEvent theEvent) {
        ensureLayout();
        Point p = view.toControl(theEvent.x, theEvent.y);
        int offset = view.getOffsetAtPoint(p);
        if (offset < 0) {
          int line = view.getLineIndex(p.y);
          offset = line + 1 < view.getLineCount() ? view.getOffsetAtLine(line + 1) - 1 : view.getCharCount();
        }
        XBrowser.this.drop(theEvent.data, Math.max(0, offset), p.y - view.getLinePixel(bodyLine()));
      }
    });
    window = new Window(this);
    load(null);
  }

  /** The view control: the page's markup, read-only. */
  public StyledText getView() {
    return view;
  }

  /** The markup of the current page as the view shows it. */
  public String getMarkup() {
    return XHtml.serialize(window.document);
  }

  public nsIDOMDocument getDocument() {
    return window.document;
  }

  public nsISelection getSelection() {
    return window.document.selection;
  }

  /** Replaces the page with the document parsed from theUrl (a file URL; anything else gives an empty page). */
  public void load(String theUrl) {
    XDocument d = XHtml.load(this, theUrl);
    XElement body = d.body();
    if (body != null) {
      XRange r = new XRange(d);
      r.setStart(body, 0);
      d.selection.ranges.add(r);
    }
    window.document = d;
    dirty = true;
    post();
  }

  public nsIDOMWindow getContentDOMWindow() {
    return window;
  }

  public void activate() {
    view.setFocus();
  }

  public void setProperty(long theId, long theValue) {
  }

  public nsISupports getInterface(String theIID) {
    return nsIEditingSession.NS_IEDITINGSESSION_IID.equalsIgnoreCase(theIID) ? session : queryInterface(theIID);
  }

  public void scrollSelectionIntoView(short theType, short theRegion, boolean theIsSynchronous) {
    reveal = true;
    post();
  }

  /**
   * Types a key on the view as a user would (SWT character, key code and state mask): a keypress
   * event goes to the document's listeners and, when none of them stops or cancels it, the editor
   * acts: a printable character is inserted, Backspace/Delete delete, Return splits the paragraph (elsewhere inserts a line break),
   * Ctrl+A/C/X/V select all, copy, cut and paste.
   */
  public void typeKey(char theCharacter, int theKeyCode, int theStateMask) {
    key(theCharacter, theKeyCode, theStateMask, false);
  }

  private void key(char theCharacter, int theKeyCode, int theStateMask, boolean theFromView) {
    boolean ctrl = (theStateMask & SWT.CTRL) != 0, alt = (theStateMask & SWT.ALT) != 0;
    boolean shift = (theStateMask & SWT.SHIFT) != 0, meta = (theStateMask & SWT.COMMAND) != 0;
    long keyCode = virtualKey(theKeyCode);
    long charCode = 0;
    if (keyCode == 0) {
      char c = theCharacter;
      if ((ctrl || alt || meta) && theKeyCode > 32 && theKeyCode < 127) {
        c = shift ? Character.toUpperCase((char) theKeyCode) : (char) theKeyCode;
      }
      charCode = c >= 32 && c != 127 ? c : 0;
    }
    XDocument d = window.document;
    if (keyCode == 0 && charCode == 0) {
      return;
    }
    XEvent.Key event = new XEvent.Key(charCode, keyCode, alt, ctrl, shift);
    eventTarget(d).dispatch(event);
    XEditor editor = window.editor;
    if (event.stopped || event.prevented || editor == null || d != window.document) {
      return;
    }
    if (ctrl || meta) {
      switch (Character.toLowerCase((char) charCode)) {
      case 'a':
        editor.selectAll();
        break;
      case 'c':
        editor.copy();
        break;
      case 'x':
        editor.cut();
        break;
      case 'v':
        editor.paste(nsIClipboard.kGlobalClipboard);
        break;
      default:
        break;
      }
    } else if (charCode != 0 && !alt) {
      editor.typeText(String.valueOf((char) charCode));
    } else if (keyCode == 8 || keyCode == 46) {
      editor.deleteSelection(keyCode == 46);
    } else if (keyCode == 13) {
      editor.insertBreak();
    } else if (theFromView && keyCode >= 33 && keyCode <= 40) {
      Point p = view.getSelection();
      select(p.x, p.y);
    }
  }

  private static long virtualKey(int theKeyCode) {
    int[] swt = {SWT.BS, SWT.TAB, SWT.CR, SWT.KEYPAD_CR, SWT.ESC, SWT.PAGE_UP, SWT.PAGE_DOWN, SWT.END, SWT.HOME,
        SWT.ARROW_LEFT, SWT.ARROW_UP, SWT.ARROW_RIGHT, SWT.ARROW_DOWN, SWT.INSERT, SWT.DEL};
    int[] dom = {8, 9, 13, 13, 27, 33, 34, 35, 36, 37, 38, 39, 40, 45, 46};
    for (int i = 0; i < swt.length; i++) {
      if (swt[i] == theKeyCode) {
        return dom[i];
      }
    }
    return theKeyCode >= SWT.F1 && theKeyCode <= SWT.F12 ? 112 + theKeyCode - SWT.F1 : 0;
  }

  private XNode eventTarget(XDocument theDoc) {
    XRange r = theDoc.selection.first();
    XNode n = r == null ? theDoc.body() : r.ec instanceof XCharData ? r.ec.parent : r.ec;
    return n != null ? n : theDoc.root() != null ? theDoc.root() : theDoc;
  }

  /**
   * Clicks the view at a text offset: a mousedown event, then (unless cancelled) the caret moves
   * there - or the element whose start tag is there is selected - and a click event follows.
   */
  public void click(int theOffset) {
    Object[] p = point(theOffset);
    XNode target = target(p);
    XDocument d = window.document;
    if (target.dispatch(mouse("mousedown", theOffset, -1))) {
      XRange r = new XRange(d);
      if (p.length > 2) {
        r.selectNode((XNode) p[2]);
      } else {
        r.setStart((XNode) p[0], ((Integer) p[1]).intValue());
      }
      setSelection(r);
    }
    target.dispatch(mouse("click", theOffset, -1));
  }

  /** Selects the DOM range shown between two text offsets of the view. */
  public void select(int theStart, int theEnd) {
    Object[] a = point(theStart), b = point(theEnd);
    XRange r = new XRange(window.document);
    r.setStart((XNode) a[0], ((Integer) a[1]).intValue());
    r.setEnd((XNode) b[0], ((Integer) b[1]).intValue());
    setSelection(r);
  }

  /**
   * Drops data on the view at a text offset: a String is markup (HTML or text transfer), a String[]
   * is a list of files (file transfer). A dragdrop event goes to the document's listeners; unless
   * cancelled, the markup - or a link to each file, its text the file URL - is inserted at the drop
   * point through the editor (content filters, edit action listeners).
   */
  public void drop(Object theData, int theOffset) {
    drop(theData, theOffset, -1);
  }

  /**
   * Drops as {@link #drop(Object, int)} does, the dragdrop event telling theClientY as the
   * vertical position (pixels below the top of the body's first line; the body's offsetHeight is
   * the height of its lines, so a larger value is a drop below the body). A negative value means
   * the line of theOffset.
   */
  public void drop(Object theData, int theOffset, int theClientY) {
    Object[] p = point(theOffset);
    XDocument d = window.document;
    if (!target(p).dispatch(mouse("dragdrop", theOffset, theClientY)) || window.editor == null
        || theData == null) {
      return;
    }
    String html;
    if (theData instanceof String[]) {
      StringBuilder b = new StringBuilder();
      for (String f : (String[]) theData) {
        String url = XHtml.escape(new File(f).toURI().toASCIIString(), true);
        b.append("<a href=\"").append(url).append("\">").append(url).append("</a>");
      }
      html = b.toString();
    } else {
      html = theData.toString();
    }
    XNode n = (XNode) p[0];
    if (d.contains(n)) {
      d.selection.collapse(n, Math.min(((Integer) p[1]).intValue(), n.length()));
    }
    window.editor.insertHTML(html);
  }

  private Object[] point(int theOffset) {
    ensureLayout();
    return layout.pointAt(window.document, Math.max(0, Math.min(theOffset, layout.text.length())));
  }

  private XNode target(Object[] thePoint) {
    XNode n = thePoint.length > 2 ? (XNode) thePoint[2] : (XNode) thePoint[0];
    return n instanceof XCharData ? n.parent : n;
  }

  /** A mouse event at theOffset's place; a negative theClientY means the line of theOffset. */
  private XEvent.Mouse mouse(String theType, int theOffset, int theClientY) {
    return new XEvent.Mouse(theType, view.getLocationAtOffset(clamp(theOffset)).x,
        theClientY < 0 ? y(theOffset) : theClientY);
  }

  private int clamp(int theOffset) {
    return Math.max(0, Math.min(theOffset, view.getCharCount()));
  }

  /** Pixels from the top of the body's first line down to theOffset's line. */
  private int y(int theOffset) {
    return (view.getLineAtOffset(clamp(theOffset)) - bodyLine()) * view.getLineHeight();
  }

  /** The view line where the body's markup starts (0 without a body). */
  private int bodyLine() {
    int[] s = layout.spans.get(window.document.body());
    return s == null ? 0 : view.getLineAtOffset(s[0]);
  }

  /** The height of the lines the element's markup takes in the view. */
  int heightOf(XElement theElement) {
    ensureLayout();
    int[] s = layout.spans.get(theElement);
    return s == null ? 0 : (view.getLineAtOffset(s[3]) - view.getLineAtOffset(s[0]) + 1) * view.getLineHeight();
  }

  void documentChanged(XDocument theDoc) {
    if (theDoc == window.document) {
      dirty = true;
      showSelection = true;
      post();
    }
  }

  private void setSelection(XRange theRange) {
    selecting = true;
    try {
      theRange.doc.selection.set(theRange);
    } finally {
      selecting = false;
    }
  }

  void selectionChanged(XDocument theDoc) {
    showSelection = !selecting;
    post();
  }

  private void post() {
    if (!posted && !view.isDisposed()) {
      posted = true;
      view.getDisplay().asyncExec(new Runnable() {
        public void run() {
          refresh();
        }
      });
    }
  }

  private void ensureLayout() {
    if (dirty || layout == null) {
      refresh();
    }
  }

  private void refresh() {
    posted = false;
    if (view.isDisposed()) {
      return;
    }
    if (dirty || layout == null) {
      dirty = false;
      layout = new XHtml.Layout(window.document);
      int top = view.getTopIndex();
      view.setText(layout.text);
      view.setTopIndex(top);
    }
    XRange r = window.document.selection.first();
    int start = r == null ? -1 : layout.offsetOf(r.sc, r.so);
    int end = r == null ? -1 : layout.offsetOf(r.ec, r.eo);
    if (showSelection && start >= 0 && end >= start) {
      view.setSelectionRange(start, end - start);
      if (reveal) {
        view.showSelection();
      }
    }
    reveal = false;
  }

  /** The content window: its document, selection and (once editable) editor. */
  static final class Window extends XSupports implements nsIDOMWindow {
    final XBrowser browser;
    XDocument document;
    XEditor editor;

    Window(XBrowser theBrowser) {
      browser = theBrowser;
    }

    public nsIDOMDocument getDocument() {
      return document;
    }

    public nsISelection getSelection() {
      return document.selection;
    }

    public float getTextZoom() {
      throw new UnsupportedOperationException();
    }

    public void setTextZoom(float theZoom) {
      throw new UnsupportedOperationException();
    }
  }
}
