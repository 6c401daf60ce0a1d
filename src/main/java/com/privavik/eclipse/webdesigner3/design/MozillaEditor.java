package com.privavik.eclipse.webdesigner3.design;

import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;
import com.privavik.eclipse.webdesigner3.action.MozillaEditorActionGroup;
import com.privavik.eclipse.webdesigner3.editors.WebDesignerMultiPageEditor;
import com.privavik.eclipse.webdesigner3.util.DOMUtil;
import com.privavik.eclipse.webdesigner3.util.StringEscapeUtils;
import com.privavik.eclipse.webdesigner3.util.XPCOMUtil;
import com.privavik.javascript.debug.mozilla.MozBrowser;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jdt.internal.ui.actions.CompositeActionGroup;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.mozilla.interfaces.nsICommandManager;
import org.mozilla.interfaces.nsICommandParams;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMDocumentRange;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMEvent;
import org.mozilla.interfaces.nsIDOMEventListener;
import org.mozilla.interfaces.nsIDOMEventTarget;
import org.mozilla.interfaces.nsIDOMHTMLElement;
import org.mozilla.interfaces.nsIDOMHTMLLinkElement;
import org.mozilla.interfaces.nsIDOMKeyEvent;
import org.mozilla.interfaces.nsIDOMMouseEvent;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNSEvent;
import org.mozilla.interfaces.nsIDOMNSHTMLElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIEditingSession;
import org.mozilla.interfaces.nsIEditor;
import org.mozilla.interfaces.nsIEditorSpellCheck;
import org.mozilla.interfaces.nsIEditorStyleSheets;
import org.mozilla.interfaces.nsIHTMLEditor;
import org.mozilla.interfaces.nsIHTMLInlineTableEditor;
import org.mozilla.interfaces.nsIHTMLObjectResizer;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsISelectionListener;
import org.mozilla.interfaces.nsISelectionPrivate;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsITableEditor;
import org.mozilla.interfaces.nsIWebBrowserFocus;
import org.mozilla.interfaces.nsIWebBrowserSetup;
import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.XPCOMException;

/**
 * This class utilizes the embedded RCP Mozilla instance for editing documents.
 * The instance of this class will always be a standalone Mozilla instance with
 * its content made editable.
 */
public class MozillaEditor extends MozBrowser implements nsIDOMEventListener,
    nsISelectionListener, IEditorDOMMutationDelegate {

  /**
   * A map of the document listeners currently registered on the document, keyed by event type.
   */
  private HashMap listenerMap;
  /**
   * The listeners on this editor.
   */
  private Set editorListeners = new HashSet();
  /**
   * A collection of listeners listening for click events
   */
  private Set clickListeners = new HashSet();
  /**
   * Listeners on key events in this editor.
   */
  KeyListener[] keyListeners = new KeyListener[0];
  /**
   * A string representing the type of editor of this instance.  This
   * string is generally the constant HTML_TYPE.
   */
  private String editorType = null;
  /**
   * A timer for tracking text selection changes.  The time used by this timer is defined by
   * SELECTION_TIMEOUT.
   */
  private Timer selectionTimer;
  /**
   * The task run by the selectionTimer timer. It performs the preferred actions
   * for handling selection changes, such as notifying the editor listeners.
   */
  private SelectionTimerTask selectionTimerTask;
  /**
   * The Mozilla editor object currently in use.
   */
  private nsIHTMLEditor htmlEditor = null;
  private nsIEditor editor = null;
  /**
   * A layout object for use with Resizers and an image HTML element when its resized.
   */
  private nsIHTMLObjectResizer objectResizer = null;
  /**
   * The nsICommandManager that is used for most command execution.
   */
  private nsICommandManager commandManager = null;
  /**
   * When this is false, most event propogation is disabled.  It is useful when populating the
   * window with content when no change listening events are wanted.
   */
  private boolean eventPropogationEnabled = true;

  
  private CompositeActionGroup actionGroup;
  
  /**
   * When true, the editor is enabled for editing. When false, it is just
   * a web browser.
   */
  private boolean editorEnabled = false;

  private boolean editorSetupInProgress = false;
  
  /**
   * HTML document type.
   */
  public static final String HTML_TYPE = "html";
  /**
   * Simple HTML document type.
   */
  public static final String HTML_SIMPLE_TYPE = "htmlsimple";
  /**
   * Text document type.
   */
  public static final String TEXT_TYPE = "text";
  /**
   * Simple text document type.
   */
  public static final String TEXT_SIMPLE_TYPE = "textsimple";
  /**
   * Miliseconds to use when a delay is needed before acting on an event.
   */
  public static final long SELECTION_TIMEOUT = 150;

  /**
   * Constant String for the DOMNodeInserted Mozilla event
   */
  private static final String DOM_NODE_INSERTED_EVENT = "DOMNodeInserted";

  /**
   * Constant String for the DOMNodeRemoved event.
   */
  private static final String DOM_NODE_REMOVED_EVENT = "DOMNodeRemoved";

  /**
   * Constant String for the DOMCharacterDataModified event.
   */
  private static final String DOM_CHAR_DATA_MODIFIED_EVENT = "DOMCharacterDataModified";
  
  /**
   * Constant string for the DOM attribute modification event.
   */
  private static final String DOM_ATTR_MODIFIED_EVENT = "DOMAttrModified";

  /**
   * Constant string for the DOM Key Pressed event
   */
   private static final String KEYPRESS = "keypress";
   
  /**
   * Constant string for the click event
   */
   private static final String CLICK = "click";
   
  /**
   * Constant string for mouse down
   */
  private static final String MOUSEDOWN = "mousedown";

  /**
   * Mouse drop
   */
  private static final String DRAGDROP = "dragdrop";

  /**
   * Nodes removed, added, or modified from the initial document internals when the editor 
   * is first initialized.
   */
  LinkedList modifiedNodesDuringSetup = null;
  
  /**
   * Listener for editor commands being executed.
   */
  private EditActionAdapter editActionListener;
  /**
   * This is set at the beginning of an editor action and is passed to the editor listeners
   * when the edit action starts.
   */
  private String editActionDescription = null;
  /**
   * This is set to true when an edit action is executing.
   */
  private boolean editActionRunning = false;
  private WebDesigner3 webDesigner;
  private Point lastDropMouseLocation = null;
  
  private nsIEditorSpellCheck spellChecker;
  /**
   * Constructs an instance of this HTML editor with a certain parent composite.  The <code>editorType</code>
   * will default to <code>HTML_TYPE</code>.
   * @param theParent The parent composite for this instance.
   */
  public MozillaEditor(Composite theParent, WebDesigner3 webDesigner) {
    this(theParent, HTML_TYPE, webDesigner);
  }
  
  /**
   * Constructs an instance of this HTML editor with a parent composite and a string
   * with one of the following values: HTML_TYPE, HTML_SIMPLE_TYPE, TEXT_TYPE, or
   * TEXT_SIMPLE_TYPE.  This string informs Mozilla how to construct the type of
   * editor desired.
   * @param theParent The parent composite for this instance.
   * @param theEditorType A String to guide Mozilla as to which type of editor to instantiate.
   */
  public MozillaEditor(Composite theParent, String theEditorType, WebDesigner3 webDesigner) {
    super(theParent, SWT.EMBEDDED);
    editorType = theEditorType;
    this.webDesigner = webDesigner;
    actionGroup = new MozillaEditorActionGroup(this);
  }
    
  /**
   * Add a listener that wants to know when this ediotr wants to perform updates on SWT widgets
   * as a result of ongoing DOM events.
   * @param theListener The listener to listen for editor events.
   */
  public void addEditorListener(IDesignEditorListener theListener) {
    // Null listeners are ignored; the set keeps each listener only once.
    if (theListener == null) {
      return;
    }
    editorListeners.add(theListener);
  }
  
  /**
   * Remove a listener so it will not longer listen for SWT display events.
   * @param theListener The listener to remove.
   */
  public void removeDesignEditorListener(IDesignEditorListener theListener) {
    if (theListener == null) {
      return;
    }
    editorListeners.remove(theListener);
  }
  
  /**
   * Registers the DOM listeners for incoming DOM events that are useful to this
   * view.
   */
  protected void registerDOMListeners() {
    nsIDOMEventTarget docDOMEventTarget = XPCOMUtil.getDocumentEventTarget(getDOMDocument());
    
    listenerMap = new HashMap();
    
    // listenerMap records the registered event types so unregisterDOMListeners can remove them.
    // Text-change, mousedown, click and drag-drop listeners use capture, so they run at the
    // document before the target's own handlers.
    docDOMEventTarget.addEventListener(DOM_NODE_INSERTED_EVENT,this,false);
    listenerMap.put(DOM_NODE_INSERTED_EVENT,this);
    
    docDOMEventTarget.addEventListener(DOM_NODE_REMOVED_EVENT,this,false);
    listenerMap.put(DOM_NODE_REMOVED_EVENT,this);

    docDOMEventTarget.addEventListener(DOM_CHAR_DATA_MODIFIED_EVENT,this,true);
    listenerMap.put(DOM_CHAR_DATA_MODIFIED_EVENT,this);
    
    docDOMEventTarget.addEventListener(DOM_ATTR_MODIFIED_EVENT,this,false);
    listenerMap.put(DOM_ATTR_MODIFIED_EVENT,this);
    
    // The selection listener is not kept in listenerMap; unregisterDOMListeners removes it
    // separately.
    nsISelection selection = this.getSelection();
    nsISelectionPrivate selectionPrivate = XPCOMUtil.getSelectionPrivate(selection);
    selectionPrivate.addSelectionListener(this);

    docDOMEventTarget.addEventListener(KEYPRESS, this, false);
    listenerMap.put(KEYPRESS,this);
    
    docDOMEventTarget.addEventListener(MOUSEDOWN,this,true);
    listenerMap.put(MOUSEDOWN,this);

    // Click is left out of listenerMap, so a click still reaches the click listeners, which
    // resynchronize the view, while editing is off.
    docDOMEventTarget.addEventListener(CLICK, this, true);
    docDOMEventTarget.addEventListener(DRAGDROP, this, true);
    listenerMap.put(DRAGDROP, this);
    
    
  }
  
  public void addClickListener(IClickListener listener) {
    clickListeners.add(listener);
  }
  
  public void removeClickListener(IClickListener listener) {
    clickListeners.remove(listener);
  }
  
  /**
   * Called when a new node is inserted into the DOM.  The <code>DOMNodeInsertedEvent</code> is
   * retransmitted to registered <code>IDesignEditorListener</code>s.
   * @see com.privavik.eclipse.webdesigner3.design.DOMNodeInsertedEvent
   * @param theInsertionEvent This is the insertion event to tell to refresh.
   */
  protected void handleDOMNodeInsertedEvent(DOMNodeInsertedEvent theInsertionEvent) {
    nsIDOMNode insertedDesignNode = theInsertionEvent.getInsertedNode();
    nsIDOMNode parentDesignNode = theInsertionEvent.getParentNode();
    if (!shouldHandleDOMNodeInsertedEvent(insertedDesignNode, parentDesignNode)) {
      return;
    }
    if (WebDesigner3Plugin.DEBUG_EVENTS) {
      System.out.println("DOMNodeInserted: " + insertedDesignNode.getNodeName() +
          " into parent "+parentDesignNode.getNodeName());
    }

    // A failing listener is logged and does not stop delivery to the remaining listeners.
    Iterator i = editorListeners.iterator();
    while (i.hasNext()) {
      IDesignEditorListener listener = (IDesignEditorListener) i.next();
      try {
        listener.editorNodeInserted(theInsertionEvent);
      } catch (Exception ex) {
        WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
      }
    }
  }

  
  private boolean shouldHandleDOMNodeInsertedEvent(nsIDOMNode insertedDesignNode, nsIDOMNode parentDesignNode) {
    if (insertedDesignNode == null ||
        parentDesignNode == null) {
      return false;
    }
    // Body insertions and insertions under anonymous parents, such as the inner parts of form
    // controls, are not reported.
    if (insertedDesignNode.getNodeName().equalsIgnoreCase("body")) {
      return false;
    }
    //For complex form elements such as text boxes.
    if (getHTMLEditor().isAnonymousElement(XPCOMUtil.getDOMElement(parentDesignNode))) {
      return false;
    }
    
    return true;
  }
  
  /**
   * Handles the case when a DOM node is deleted from the DOM and passes it on
   * to the registered <code>IDesignEditorListener</code>s.
   * @param theEvent The event of when the node is removed in the DOM.
   */
  protected void handleDOMNodeRemovedEvent(DOMNodeRemovedEvent theEvent) {
    if (!shouldHandleDOMNodeRemovedEvent(theEvent)) {
      return;
    }
    
    if (WebDesigner3Plugin.DEBUG_EVENTS) {
      nsIDOMNode node = theEvent.getRemovedNode();
      
      System.out.println("DOMNodeRemoved: " + node.getNodeName() +
          "("+node.getNodeValue()+")" + " from parent " +
          theEvent.getRelatedNode().getNodeName());
    }
    
    Iterator i = editorListeners.iterator();
    while (i.hasNext()) {
      IDesignEditorListener listener = (IDesignEditorListener) i.next();
      try {
        listener.editorNodeRemoved(theEvent);
      } catch (Exception ex) {
        WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
      }
    }
  }
  
  /**
   * Answers whether or not the removed node event will take action in this editor, i.e. whether or not
   * it should worry appliciation logic.
   * @param theEvent The node removed event to react to.
   * @return true if the remove event should be processed, false if not.
   */
  private boolean shouldHandleDOMNodeRemovedEvent(DOMNodeRemovedEvent theEvent) {
    nsIDOMNode removedDesignNode = theEvent.getRemovedNode();
    nsIDOMNode parentDesignNode = theEvent.getParentNode();
    if (removedDesignNode == null ||
        parentDesignNode == null) {
      return false;
    }
    // Uses the same rules as insertions: body removals and removals under anonymous parents are
    // not reported.
    if (removedDesignNode.getNodeName().equalsIgnoreCase("body")) {
      return false;
    }
    if (getHTMLEditor().isAnonymousElement(XPCOMUtil.getDOMElement(parentDesignNode))) {
      return false;
    }
    return true;
  }

  /**
   * Handle case where a DOM character date field has actually changed.
   * @param theEvent The event trails relevant information about the changes that took place.
   */
  protected void handleDOMCharacterDataModifiedEvent(DOMTextChangedEvent theEvent) {
    Iterator i = editorListeners.iterator();
    while (i.hasNext()) {
      IDesignEditorListener listener = (IDesignEditorListener) i.next();
      try {
        listener.editorCharacterDataModified(theEvent);
      } catch (Exception ex) {
        WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Handles the DOM attribute modified event and fires appropriate events to any listeners that may need
   * to know about the changes.
   * @param theEvent The event to handle.
   */
  protected void handleDOMAttrModifiedEvent(nsIDOMMutationEvent theEvent) {
    if (shouldIgnoreAttrChange(theEvent)) {
      return;
    }

    Iterator i = editorListeners.iterator();
    while (i.hasNext()) {
      IDesignEditorListener listener = (IDesignEditorListener) i.next();
      try {
        listener.editorAttrModified(theEvent);
      } catch (Exception ex) {
        WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
      }
    }
  }

  /**
   * The text selection in this editor has either changed or its appearance has
   * changed, but now is the time we propogate these events to
   * the <code>IDesignEditorListener</code>s listening for such things.
   * @param theDocument The document this selection event is for.
   * @param theSelection The selection that changed.
   * @param theReason The reason of the selection change.
   */
  protected void handleSelectionChanged(nsIDOMDocument theDocument, nsISelection theSelection, 
      short theReason) {

    if (theSelection.getRangeCount() > 0) {
      try {
        nsIDOMRange range = theSelection.getRangeAt(0);
        // Detects a selection of exactly one child element: same element container, end offset one
        // past start. For example, offsets 2..3 select child 2. If that child's first anonymous
        // node is an html:select, resizers are shown on it.
        if (range.getStartContainer().getNodeType() == nsIDOMNode.ELEMENT_NODE &&
            range.getStartContainer().equals(range.getEndContainer()) &&
            range.getEndOffset()-range.getStartOffset()==1) {
          nsIDOMElement targetElement = XPCOMUtil.getDOMElement(
              range.getStartContainer().getChildNodes().item(range.getStartOffset()));
          

          nsIDOMNodeList anonnodes = XPCOMUtil.getDOMDocumentXBL(getDocument()).getAnonymousNodes(targetElement);
          if (anonnodes != null && anonnodes.getLength() > 0
              && anonnodes.item(0).getNodeName().equalsIgnoreCase("html:select")) {
            showResizersForElement(XPCOMUtil.getDOMElement(anonnodes.item(0)));                      
          }
        }
      } catch (Exception ex) {
        
      }
    }

    
    Iterator i = editorListeners.iterator();
    while (i.hasNext()) {
      IDesignEditorListener listener = (IDesignEditorListener) i.next();
      try {
        listener.editorSelectionChanged(theDocument, theSelection, theReason);
      } catch (Exception ex) {
        WebDesigner3Plugin.getDefault().log(ex.getMessage() != null ? ex.getMessage() : "", ex);
      }
    }
  }

  /**
   * Based on the event that occured, will a change be reflected for this
   * event.  If the event will not effect this editor, don't waste any more
   * processing time on it.
   * @param theEvent The event that occured.
   * @return true if the change is not relevant, false if changes should be reflected.
   */
  private boolean shouldIgnoreAttrChange(nsIDOMMutationEvent theEvent) {
    // An attribute change is ignored when any of these hold: anonymous original target, body
    // target, an attribute name starting with "_moz", an element DOMUtil.isHtmlElement accepts, an
    // anonymous target, or a XUL element.
    nsIDOMNSEvent nsEvent = XPCOMUtil.getDOMNSEvent(theEvent);
    nsIDOMNode originalTarget = XPCOMUtil.getDOMNode(nsEvent.getOriginalTarget());
    if (originalTarget!=null && DOMUtil.isElement(originalTarget) && 
        getHTMLEditor().isAnonymousElement(XPCOMUtil.getDOMElement(originalTarget))) {
      return true;
    }
    
    nsIDOMElement targetElement = XPCOMUtil.getDOMElement(XPCOMUtil.getTargetNode(theEvent));
    String attrName = theEvent.getAttrName();
    if (targetElement.getTagName().equalsIgnoreCase("body"))
      return true;

    //Ignore any attribs that start with _moz.
    if (attrName.startsWith("_moz")) {
      return true;
    }
    
    //Would be better to inform editor models only of the proper
    //elements.  Or is it possible the nsIHTMLEditor will inform
    //registered listeners of changes?  That would be nice.
    if (DOMUtil.isHtmlElement(targetElement)) {
      return true;
    }
    
    if (getHTMLEditor().isAnonymousElement(targetElement)) {
      return true;
    }

    if (XPCOMUtil.isXULElement(targetElement)) {
      return true;
    }

    return false;
  }
  
  /**
   * Unregisters the DOM event listeners that were attached to the Mozilla DOM.  This
   * is neatly reusable code and makes things easier, as this won't be the only time
   * these will need to be removed, rather the registration may be added again.
   */
  protected void unregisterDOMListeners() {
    if (listenerMap != null) {
      nsIDOMEventTarget docEventTarget = 
        XPCOMUtil.getDocumentEventTarget(getDOMDocument());
      Set set = listenerMap.keySet();
      Iterator i = set.iterator();
      while (i.hasNext()) {
        String event = (String)i.next();
        Object object = listenerMap.get(event);
        if (object instanceof nsIDOMEventListener) {
          nsIDOMEventListener listener = (nsIDOMEventListener)object;
          // the map does not keep the capture flag, so both phases are removed
          docEventTarget.removeEventListener(event, listener, false);
          docEventTarget.removeEventListener(event, listener, true);
        }
      }
      listenerMap.clear();
    }
    
    nsISelectionPrivate selectionPrivate = XPCOMUtil.getSelectionPrivate(this.getSelection());
    selectionPrivate.removeSelectionListener(this);
  }
  
  /**
   * When Mozilla is disposed, the designer, the palette, the listeners and the action group
   * are disposed as well.
   */
  public void onDispose() {
    // Dispose runs once; later calls return before touching the designer, palette or timer.
    if (isDisposed()) {
      return;
    }
    super.onDispose();   
    if (webDesigner != null && !webDesigner.isDisposed()) {
    	webDesigner.dispose();
    }
    if (webDesigner != null && (webDesigner.getEditorPart() instanceof WebDesignerMultiPageEditor)) {
    	WebDesignerMultiPageEditor multiPageEditor = (WebDesignerMultiPageEditor)webDesigner.getEditorPart();
    	multiPageEditor.disposePalette();
    }
    removeEditActionListener();
    // The task is always created together with the timer, so it is non-null here.
    if (selectionTimer != null) {
      selectionTimer.cancel();
      selectionTimer = null;
      selectionTimerTask.cancel();
      selectionTimerTask = null;
    }
    if (actionGroup != null) {
      actionGroup.dispose();
      actionGroup = null;
    }
    // Cached editors are dropped so no Mozilla editor object is used after dispose.
    editor = null;
    htmlEditor = null;
  }
    
  /**
   * Gets the type of document we are editing within this editor.
   * @return THe document type of this editor.
   */
  public String getEditorType() {
    return editorType;
  }
  
  /**
   * Answers the nsIHTMLEditor object for use in this Editor.
   * @return A ready to use editor.
   */
  protected nsIHTMLEditor getHTMLEditor() {
    // Fetched once from the base editor and reused until setEditable(false) or onDispose clears
    // it.
    if (htmlEditor == null) {
      htmlEditor = XPCOMUtil.getHTMLEditor(getEditor());
    }
    return htmlEditor;
  }
  
  protected nsIEditorSpellCheck getSpellChecker() {
    if (spellChecker == null) {
      spellChecker = XPCOMUtil.getSpellChecker();
    }
    return spellChecker;
  }
  
  public nsITableEditor getTableEditor() {
    return (nsITableEditor) getHTMLEditor().queryInterface(nsITableEditor.NS_ITABLEEDITOR_IID);
  }
  
  private nsIHTMLInlineTableEditor getInlineTableEditor() {
    return (nsIHTMLInlineTableEditor) getHTMLEditor().queryInterface(nsIHTMLInlineTableEditor.NS_IHTMLINLINETABLEEDITOR_IID);
  }
  
  /**
   * Gets the editing session for this browser instance.
   */
  protected nsIEditingSession getEditingSession() {
    return XPCOMUtil.getEditingSession(this.getWebBrowser());
  }

  protected nsIEditor getEditor() {
    // The editor comes from the editing session for the content window, so it exists only after
    // the window has been made editable.
    if (editor == null) {
      nsIDOMWindow domWindow = this.getWebBrowser().getContentDOMWindow();
      editor = getEditingSession().getEditorForWindow(domWindow);
    }
    return editor;
  }
  
  /**
   * Sets up this editor for editing.
   * @param theEditableBool When true, this will make the underlying Mozilla view
   * editable.  When false, it restores it to non-editable.
   */
  public void setEditable(boolean theEditableBool) {
    if (theEditableBool) {
      // Listeners must be registered before makeWindowEditable, so that the DOM mutations Mozilla
      // makes while setting up the editor are seen by handleEvent and recorded in
      // modifiedNodesDuringSetup.
      registerDOMListeners();
      nsIEditingSession session = getEditingSession();
      nsIDOMWindow domWindow = this.getWebBrowser().getContentDOMWindow();
      // A fresh list is created each time editing is enabled. It holds only nodes changed during
      // this call's makeWindowEditable.
      modifiedNodesDuringSetup = new LinkedList();
      // The flag brackets makeWindowEditable exactly. Only mutation events fired synchronously
      // inside that call are recorded as setup changes.
      editorSetupInProgress = true;
      session.makeWindowEditable(domWindow, getEditorType(), false, true, false);
      editorSetupInProgress = false;

      // Editor behaviour is configured only after the window is editable, because getHTMLEditor
      // fetches the editor from the editing session.
      getHTMLEditor().setIsCSSEnabled(false);
      getHTMLEditor().setReturnInParagraphCreatesNewParagraph(true);
      getInlineTableEditor().setInlineTableEditingEnabled(true);
      getHTMLObjectResizer().setObjectResizingEnabled(true);
      
      // The same adapter is registered both as edit action listener and as editor observer.
      // removeEditActionListener takes it off both.
      editActionListener = new EditorDOMMutationAdapter(this);
      getBasicEditor().addEditActionListener(editActionListener);
      getBasicEditor().addEditorObserver(editActionListener);
      
      
      nsIWebBrowserSetup webBrowserSetup = getWebBrowserSetup();
      webBrowserSetup.setProperty(2L, 1L);
      webBrowserSetup.setProperty(1L, 0L);
      
    } else {
      //Turn off editing for this window.
      nsIEditingSession session = getEditingSession();
      nsIDOMWindow domWindow = this.getWebBrowser().getContentDOMWindow();
      session.tearDownEditorOnWindow(domWindow);
      
      unregisterDOMListeners();
      removeEditActionListener();
      objectResizer = null;
      // Cached Mozilla objects are dropped so the getters fetch them again from the next editing
      // session.
      htmlEditor = null;
      editor = null;
    }
    
    // Set last, so isEditable() is still false while the window is being made editable or torn
    // down. Attribute events during setup are therefore not forwarded.
    editorEnabled = theEditableBool;
  }
  
  private void removeEditActionListener() {
    if (editActionListener != null && editor != null) {
      try {
        getBasicEditor().removeEditActionListener(editActionListener);
        getBasicEditor().removeEditorObserver(editActionListener);
      } catch (Throwable t) {
        
      }
    }
    editActionListener = null;
  }
  
  private nsIWebBrowserSetup getWebBrowserSetup() {
    return (nsIWebBrowserSetup) getWebBrowser().queryInterface(nsIWebBrowserSetup.NS_IWEBBROWSERSETUP_IID);

  }
  
  /**
   * Determines whether or not this editor is an editable document or not.
   * @return true if it is an editor page.
   */
  public boolean isEditable() {
    try {
      return editorEnabled;
    } catch (Exception ex) {
      return false;
    }
  }
  
  /**
   * Gets the command manager that is used within this editor to execute commands.
   * @return A command manager ready for use in executing commands.
   */
  protected nsICommandManager getCommandManager() {
    // The command manager is looked up once through the XPCOM service manager and then reused.
    if (commandManager == null) {
      nsIServiceManager service = Mozilla.getInstance().getServiceManager();
      commandManager = (nsICommandManager) service.getServiceByContractID(
          "@mozilla.org/embedcomp/command-manager;1", 
          nsICommandManager.NS_ICOMMANDMANAGER_IID);
    }
    return commandManager;
  }

  /**
   * Executes a Mozilla command on this view.
   * @param theCommand The Mozilla command to execute.
   */
  public void doCommand(String theCommand) {
    doCommand(theCommand, null, false);
  }
  
  /**
   * Executes a Mozilla command on this view.
   * @param theCommand The Mozilla command to execute.
   * @param theParameter The parameter to pass to the command, if any.  Pass <code>null</code> if none.
   * @param unicode A flag specifying whether the parameter should be sent unicode (true) or ASCII (false).
   */
  public void doCommand(String theCommand, String theParameter, boolean unicode) {
    nsICommandManager commandManager = getCommandManager();
    nsIDOMWindow domWindow = this.getWebBrowser().getContentDOMWindow();
    // Unsupported or disabled commands are logged, not thrown. A non-null parameter is passed
    // under "state_attribute", as a wide string when unicode is true and a C string otherwise.
    if (commandManager.isCommandSupported(theCommand, domWindow)) {
      if (commandManager.isCommandEnabled(theCommand, domWindow)) {
        //Must make nsICommandParams available
        nsICommandParams commandParams = XPCOMUtil.createCommandParams();
        if (theParameter != null) {
          if (unicode) {
            commandParams.setStringValue("state_attribute", theParameter);
          } else {
            commandParams.setCStringValue("state_attribute", theParameter);
          }
        }
        commandManager.doCommand(theCommand, commandParams, domWindow);
      } else {
        WebDesigner3Plugin.getDefault().log("Command " + 
            theCommand + " is not enabled for current selection.", null);
      }
    } else {
      WebDesigner3Plugin.getDefault().log("Command " + 
          theCommand + " is not supported for current selection.", null);
    }
      
  }
  
  /**
   * Answers whether the provided command is both supported and currently enabled.
   * @param theCommand The command to check.
   * @return <code>true</code> if the command is supported by the browser and is
   * currently enabled to execute.
   */
  public boolean isCommandEnabled(String theCommand) {
    nsICommandManager commandManager = getCommandManager();
    nsIDOMWindow domWindow = this.getWebBrowser().getContentDOMWindow();
    if (commandManager.isCommandSupported(theCommand, domWindow) &&
        commandManager.isCommandEnabled(theCommand, domWindow)) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Answers whether the boolean <code>theCommandState</code> of <code>theCommand</code>
   * is currently active.
   * @param theCommand The command to query.
   * @param theCommandState The state to read from the command's state parameters.
   * @return <code>true</code> if the state is active, <code>false</code> if not or if the
   * state could not be read.
   */
  public boolean hasCommandState(String theCommand, String theCommandState) {
    nsICommandManager commandManager = getCommandManager();
    nsIDOMWindow domWindow = this.getWebBrowser().getContentDOMWindow();
    nsICommandParams params = XPCOMUtil.createCommandParams();
    // A command without the requested boolean state reads as false and is logged.
    commandManager.getCommandState(theCommand, domWindow, params);
    try {
      return params.getBooleanValue(theCommandState);
    } catch (XPCOMException ex) {
      WebDesigner3Plugin.getDefault().log("Could not get command state: "
          + theCommand + " " + theCommandState, null);
      return false;
    }
  }
  
  /**
   * Gets state from a command.
   * @param theCommand The command to query for state.
   * @return A string representing the state for the command provided.
   */
  public String getCommandState(String theCommand) {
    return getCommandState(theCommand, "state_attribute");
  }

  /**
   * Gets the state information from a command for the state provided, over a general
   * string type form of some kind.  This would be typically used for getting the
   * state of something similar to <code>cmd_fontFace</code>.
   * @param theCommand The command name to query about.
   * @param theParameter The parameter to fetch the state information about.
   * @return A String containing the information about the state of the provided attribute.
   */
  public String getCommandState(String theCommand, String theParameter) {
    nsICommandManager commandManager = getCommandManager();
    nsIDOMWindow domWindow = this.getWebBrowser().getContentDOMWindow();
    nsICommandParams params = XPCOMUtil.createCommandParams();
    // When the state query fails, an empty string is returned instead of a value.
    try {
      commandManager.getCommandState(theCommand, domWindow, params);
    } catch (Exception ex) {
      return "";
    }
    return params.getCStringValue(theParameter);
  }
  
  /**
   * Inserts new markup at the current caret location.  Any current selected
   * text will be *replace*d with this new html/text.
   * @param theHtml The new markup/text to insert into the current location.
   */
  public void insertHtmlAtSelection(String theHtml) {
      getHTMLEditor().insertHTML(theHtml);
  }

  /**
   * Determines if there is a selection or not.
   * @return true if a caret is present (no selection), false if there is a selection.
   */
  public boolean isSelectionCollapsed() {
    return getSelection().getIsCollapsed();
  }

  /**
   * Given the parameters of a hyperlink, adds them to the current selection.
   * @param theHref The href of the hyperlink.
   * @param target The target for the hyperlink
   * @param title The title of hte hyperlink
   */
  public void insertLinkAroundSelection(String theHref, String target, String title) {
    // With a collapsed selection nothing is inserted. Null or empty attribute values are left off
    // the link.
    if (!getSelection().getIsCollapsed()) {
      nsIDOMElement a = getDOMDocument().createElement("a");
      if (!Util.isNullOrEmpty(theHref)) {
        a.setAttribute("href", theHref);
      }
      if (!Util.isNullOrEmpty(target)) {
        a.setAttribute("target", target);
      }
      if (!Util.isNullOrEmpty(title)) {
        a.setAttribute("title", title);
      }
      getHTMLEditor().insertLinkAroundSelection(a);
    }
  }

  /**
   * Given an anchor name, adds the named anchor to the current selection or inserts
   *   a zero length anchor at the caret position
   * @param theAnchorName name to be added
   */
  public void insertAnchorForSelection(String theAnchorName) {
    if (!getSelection().getIsCollapsed()) {
      nsIDOMElement a = getDOMDocument().createElement("a");
      // The new link is tagged with a placeholder href so it can be found again after insertion.
      // The first link in document order carrying that placeholder is turned into a named anchor.
      a.setAttribute("href", "__me_temp__");
      getHTMLEditor().insertLinkAroundSelection(a);
      nsIDOMNodeList links = getDocument().getElementsByTagName("a");
      for (int i = 0; i < links.getLength(); i++) {
        nsIDOMElement link = XPCOMUtil.getDOMElement(links.item(i));
        if ("__me_temp__".equals(link.getAttribute("href"))) {
          link.removeAttribute("href");
          link.setAttribute("name", theAnchorName);
          return;
        }
      }
    } else {
      // A collapsed selection gets an empty named anchor at the caret instead.
      getHTMLEditor().insertHTML("<a name=\"" + StringEscapeUtils.escapeHtml(theAnchorName) + "\"></a>");
    }
  }
  
  /**
   * Gets the underlying nsIHTMLEditor editor for this view.
   * @return the html editor this view is using to edit contents.
   */
  public nsIHTMLEditor getHtmlEditor() {
    return getHTMLEditor();
  }

  /**
   * Gets the base Mozilla editor reference.
   * @return The base Mozilla editor object.
   */
  public nsIEditor getBasicEditor() {
    return getEditor();
  }
  
  public void handleEvent(nsIDOMEvent theEvent) {
    if (isDisposed()) {
      System.out.println("handleEvent:isDisposed");
      return;
    }
    String type = theEvent.getType();
    // During setup, insertions and removals record their related node and text changes record the
    // text node's parent. Attribute changes also start with "DOM" but record nothing. Each node is
    // added once; contains() is a linear scan.
    if(editorSetupInProgress && type.startsWith("DOM")) {
      nsIDOMMutationEvent event = XPCOMUtil.getIDOMMutationEvent(theEvent);
      nsIDOMNode modifiedNode = null;
      if(DOM_NODE_INSERTED_EVENT.equals(type) || DOM_NODE_REMOVED_EVENT.equals(type)) {
        modifiedNode = event.getRelatedNode();
      }else if(DOM_CHAR_DATA_MODIFIED_EVENT.equals(type)) {
        modifiedNode = XPCOMUtil.getDOMNode(theEvent.getTarget()).getParentNode();
      }
      if(modifiedNode != null && !modifiedNodesDuringSetup.contains(modifiedNode)) {
        if (WebDesigner3Plugin.DEBUG_EVENTS) {
          System.out.println("XXXXXXXXXXXXXXXX Node Modified by editor init: " +
              type+" "+modifiedNode.getNodeName());
        }
        modifiedNodesDuringSetup.add(modifiedNode);
      }
    }
    if (WebDesigner3Plugin.DEBUG_EVENTS) {
      System.out.println("Event recieved: " + type);
      if ((type.startsWith("DOM") && !isEditable())) {
        DOMMutationEvent event = XPCOMUtil.getDOMMutationEvent(theEvent);
        
        if (DOM_CHAR_DATA_MODIFIED_EVENT.equals(type)) {
          System.out.println("---------->DISCARDED EVENT: "+" type: " + type +
              " previous-->" + event.getPrevValue() +
              "<-- new -->"+event.getNewValue()+"<--");
        } else {
          System.out.println("---------->DISCARDED EVENT: "+" type: " + type +
            " target: " +
            event.getTargetNode().getNodeName());
        }
      }
    }
    // Every failure is logged here so that no exception escapes into the Mozilla event callback.
    try {
      // Insertion, removal and text changes are not forwarded from here. In this class, listeners
      // hear of them only through editorDOMNodeInserted, editorDOMNodeRemoved and
      // editorDOMTextChanged.
      if (DOM_NODE_INSERTED_EVENT.equals(type)) {
        //Ignored here.
      } else if (DOM_NODE_REMOVED_EVENT.equals(type)) {
        //Ignored here.
      } else if (DOM_CHAR_DATA_MODIFIED_EVENT.equals(type)) {
        //Ignored here.
      } else if (DOM_ATTR_MODIFIED_EVENT.equals(type)) {
        if (isEditable()) {
          handleDOMAttrModifiedEvent(XPCOMUtil.getIDOMMutationEvent(theEvent));
        }
  
      } else if (KEYPRESS.equals(type)) {
        handleKeyEvent(XPCOMUtil.getDOMKeyEvent(theEvent));
        
      } else if (CLICK.equals(type)) {
        // The click is handled first, then click listeners are told, then keyboard focus is moved
        // to the browser. A failing click listener is logged and does not stop the others or the
        // focus change.
        handleMouseClick(XPCOMUtil.getDOMMouseEvent(theEvent));
        if (WebDesigner3Plugin.DEBUG_EVENTS) {
          System.out.println("Setting focus on design view after mouse click.");
        }
        
        Iterator i = clickListeners.iterator();
        while(i.hasNext()) {
          IClickListener clickListener = (IClickListener)i.next();
          try {
            clickListener.mouseClicked(this);
          } catch (Exception ex) {
            WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
          }
        }
        this.setFocus();
  
      } else if (MOUSEDOWN.equals(type)) {
        handleMouseDown(XPCOMUtil.getDOMMouseEvent(theEvent));
        
     } else if (DRAGDROP.equals(type)) {
        handleDrop(XPCOMUtil.getDOMMouseEvent(theEvent));
        
     } else {
        if (WebDesigner3Plugin.DEBUG_EVENTS) {
          System.out.println("IGNORED EVENT: "+theEvent + " type: "+ type + " targets: " + theEvent.getTarget() );
        }
      }
      
    } catch (Exception ex) {
      WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
    }
  }
  
  /**
   * Remembers the drop location; a drop below the body moves the caret to the end of the body.
   * @param theMouseEvent The drop event.
   */
  protected void handleDrop(nsIDOMMouseEvent theMouseEvent) {
    lastDropMouseLocation = new Point(theMouseEvent.getClientX(), theMouseEvent.getClientY());

    // A drop at or below the body's bottom edge moves the caret after the body's last child, then
    // inserts a space there. With 3 children, the collapse offset is 3.
    if (isDropOutOfBody(theMouseEvent)) {
    	nsIDOMDocument doc = this.getDocument();
    	nsIDOMHTMLElement body = XPCOMUtil.getDOMHTMLDocument(doc).getBody();
    	nsISelection selection = getSelection();
    	selection.collapse(body, (int)body.getChildNodes().getLength());
    	this.getHTMLEditor().insertHTML(" ");
    }
  }

  public Point getLastDropMouseLocation() {
    return lastDropMouseLocation;
  }
  
  private boolean isDropOutOfBody(nsIDOMMouseEvent theMouseEvent) {
    boolean dropOutOfBody = false;
    
    int mouseY = theMouseEvent.getClientY();
    nsIDOMHTMLElement body = XPCOMUtil.getDOMHTMLDocument(getDocument()).getBody();
    nsIDOMNSHTMLElement nsBody = XPCOMUtil.getDOMNSHTMLElement(body);
    int bodyOffsetHeight = nsBody.getOffsetHeight();
    // Client Y is compared with the body's offset height, and equality counts as outside. For a
    // 400 px body, a drop at y=400 is outside.
    if (mouseY >= bodyOffsetHeight) {
      dropOutOfBody = true;
    }
    return dropOutOfBody;
  }
  
  /**
   * Selects and shows resizers for clicked elements marked with a selection help attribute.
   * @param theMouseEvent The click event.
   */
  protected void handleMouseClick(nsIDOMMouseEvent theMouseEvent) {
    if (!isEditable()) {
      return;
    }
    
    if (WebDesigner3Plugin.DEBUG) {
      System.out.println("Click client x " +
          theMouseEvent.getClientX() +
          " client y " +
          theMouseEvent.getClientY());
      System.out.println("target: "
          + XPCOMUtil.getTargetNode(theMouseEvent).getNodeName());
      System.out.println("currenttarget: "
          + XPCOMUtil.getCurrentTargetNode(theMouseEvent).getNodeName());
    }

    nsIDOMNode targetNode = 
      XPCOMUtil.getTargetNode(theMouseEvent);
    if (!DOMUtil.isElement(targetNode)) {
      return;
    }
    nsIDOMElement targetElement = XPCOMUtil.getDOMElement(targetNode);
    // Elements marked "selection" or "resizer" are selected as a whole node on click, and the
    // browser's own click handling is cancelled.
    if (shouldSetSelectionForElement(targetElement)) {
      theMouseEvent.preventDefault();
      theMouseEvent.stopPropagation();
      if (WebDesigner3Plugin.DEBUG_SELECTION) {
        System.out.println("*****************************Creating new selection based on mouse click for " +
          targetElement.getTagName());
      }      
      
      nsISelection selection = getSelection();
      
      selection.removeAllRanges();
      nsIDOMRange range = createDOMRange();
      range.selectNode(targetElement);
      selection.addRange(range);
    }
    
    // This comparison ignores case while shouldSetSelectionForElement does not. A value such as
    // "Resizer" shows resizers without selecting the node.
    if (shouldShowResizersForElement(targetElement)) {
      showResizersForElement(targetElement);
      theMouseEvent.preventDefault();
      theMouseEvent.stopPropagation();
    }
  }
  
  /**
   * Searches the element's anonymous content for children marked wd3_selection_help="resizer".
   * Each match hides the current resizers and shows new ones, so the last marked child wins. When
   * there is no match, resizers go on the element itself.
   */
  private void showResizersForElement(nsIDOMElement targetElement) {
    nsIDOMNodeList anonnodes = XPCOMUtil.getDOMDocumentXBL(getDocument()).getAnonymousNodes(targetElement);
    boolean resizersShown = false;
    if (anonnodes!=null && anonnodes.getLength() > 0) {
      for(int i = 0; i < anonnodes.getLength(); i++) {
        if (DOMUtil.isElement(anonnodes.item(i))) {
          nsIDOMElement anonelement = XPCOMUtil.getDOMElement(anonnodes.item(i));
          String help = anonelement.getAttribute("wd3_selection_help");
          if ("resizer".equals(help)) {
            getHTMLObjectResizer().hideResizers();
            getHTMLObjectResizer().showResizers(anonelement);              
            resizersShown = true;
          }
        }
      }
    }
    if (!resizersShown) {
      getHTMLObjectResizer().hideResizers();
      getHTMLObjectResizer().showResizers(targetElement);        
    }
  }
  
  /**
   * Stops propagation of mouse down events on elements that get their selection set on click.
   * @param theMouseEvent The mouse down event.
   */
  protected void handleMouseDown(nsIDOMMouseEvent theMouseEvent) {
    nsIDOMNode targetNode = 
      XPCOMUtil.getTargetNode(theMouseEvent);
    if (!DOMUtil.isElement(targetNode)) {
      return;
    }
    
    nsIDOMElement targetElement = XPCOMUtil.getDOMElement(targetNode);
    // Only propagation is stopped here; unlike the click handler, the default action is not
    // prevented.
    if (shouldSetSelectionForElement(targetElement)) {
      theMouseEvent.stopPropagation();
    }
    
  }

  private boolean shouldShowResizersForElement(nsIDOMElement theElement) {
    String help = theElement.getAttribute("wd3_selection_help");
    return "resizer".equalsIgnoreCase(help);
  }

  private boolean shouldSetSelectionForElement(nsIDOMElement theElement) {
    String help = theElement.getAttribute("wd3_selection_help");
    if (!"selection".equals(help) &&
        !"resizer".equals(help)) {
      //Give up, do not set new selection based on this click.
      return false;
    }
    
    return true;
  }
  
  /**
   * Forwards a Mozilla key event to the registered SWT key listeners.
   * @param theKeyEvent The Mozilla key event.
   */
  protected void handleKeyEvent(nsIDOMKeyEvent theKeyEvent) {
    // Each listener gets its own SWT event built from the Mozilla key event. Any listener setting
    // doit to false stops the Mozilla event from propagating further. Only Shift, Ctrl and Alt are
    // mapped into stateMask.
    for(int i=0;i<keyListeners.length;i++) {
      KeyListener listener = keyListeners[i];
      Event e = new Event();
      e.character = (char)theKeyEvent.getCharCode();
      e.keyCode   = (int)theKeyEvent.getKeyCode();
      e.doit = true;
      e.stateMask = 0;
      e.widget = this;
      if (theKeyEvent.getShiftKey()) e.stateMask |= SWT.SHIFT;
      if (theKeyEvent.getCtrlKey())  e.stateMask |= SWT.CONTROL;
      if (theKeyEvent.getAltKey())   e.stateMask |= SWT.ALT;
      KeyEvent keyEvent = new KeyEvent(e);
      try {
        // Only keypress is registered in registerDOMListeners, so in practice keyPressed is
        // called.
        if (theKeyEvent.getType().equals("keyup"))
          listener.keyReleased(keyEvent);
        else
          listener.keyPressed(keyEvent);
        if (!keyEvent.doit) theKeyEvent.stopPropagation();
      } catch(Exception ex) {
        WebDesigner3Plugin.getDefault().log(ex.getMessage() != null ? ex.getMessage() : "", ex);
      }
    }
  }

  public nsISupports queryInterface(String theIID) {
    return Mozilla.queryInterface(this, theIID);
  }
  
  /**
   * When the selection changes in the text in Mozilla, this is called to handle these event on
   * a time schedule.  By using the timer, we don't get hammered by mouse moves when the mouse is
   * clicked and is hovering over that portion of the browser.  There are also many situations
   * where we get rapid modifications and selection notifications due to Mozilla, and it is
   * best to only handle these events when they have settled down.
   * @param theDocument The document the selection change is affecting.
   * @param theSelection The selection object that has changed.
   * @param theReason The reason the selection changed.
   */
  public void notifySelectionChanged(nsIDOMDocument theDocument, nsISelection theSelection,
      short theReason) {
    // Selection changes are not reported while disposed or before setEditable(true) has finished,
    // because editorEnabled is set only at the end of that method.
    if (isDisposed() || !isEditable()) {
      return;
    }
    
    // The timer and its task are created together on the first selection change and then tick
    // every SELECTION_TIMEOUT ms until onDispose cancels them. An idle tick does no work beyond
    // clearing or checking the flags.
    if (selectionTimer == null) {
      selectionTimer = new Timer();
      selectionTimerTask = new SelectionTimerTask();
      selectionTimer.scheduleAtFixedRate(selectionTimerTask, 0, SELECTION_TIMEOUT);
    }
    selectionTimerTask.notifySelectionChanged(theDocument, theSelection, theReason);
  }
  
  protected nsIHTMLObjectResizer getHTMLObjectResizer() {
    if (objectResizer == null) {
      objectResizer = (nsIHTMLObjectResizer) getHTMLEditor()
          .queryInterface(nsIHTMLObjectResizer.NS_IHTMLOBJECTRESIZER_IID);
    }
    return objectResizer;
  }
  
  public boolean setFocus() {
    if (isDisposed()) {
      return false;
    }
    // The embedded browser is activated before SWT focus is set.
    doSetFocus();
    return super.setFocus();
  }
  
  /**
   * Activates the embedded browser so it receives keyboard focus.
   */
  protected void doSetFocus() {
    nsIWebBrowserFocus webBrowserFocus = (nsIWebBrowserFocus) getWebBrowser()
        .queryInterface(nsIWebBrowserFocus.NS_IWEBBROWSERFOCUS_IID);
    webBrowserFocus.activate();
  }
  
  private MenuManager menuManager;

  /**
   * A new menu manager is built on every call, and the previous one is disposed with its menu. It
   * needs an active editor on the active page, and it also fills that editor's action bars.
   */
  public Menu getMenu() {
    if (menuManager != null) {
      menuManager.dispose();
    }
    menuManager = new MenuManager();
    IWorkbenchPage activePage = UIUtil.getActivePage();
    IEditorPart editor = activePage.getActiveEditor();
    IEditorSite editorSite = editor.getEditorSite();
    IActionBars actionBars = editorSite.getActionBars();
    ActionContext context = new ActionContext(null);
    context.setInput(this);
    actionGroup.setContext(context);
    actionGroup.fillActionBars(actionBars);
    actionGroup.fillContextMenu(menuManager);
    return menuManager.createContextMenu(this);
  }
  
  private class SelectionTimerTask extends TimerTask {
    
    private nsIDOMDocument document = null;
    private nsISelection selection = null;
    private short reason;
    private boolean skipTask = false;
    private boolean selectionPending = false;
    private Object mutex = new Object();
    /**
     * Constructs and timing task for handling selection events from Mozilla.
     */
    public SelectionTimerTask() {
      super();
    }

    /**
     * Place data into this object to later process it on the UI thread.  This is called whenever
     * a selection event occurs within a selection event burst.
     * @param theDocument The document the selection change is affecting.
     * @param theSelection The selection object that has changed.
     * @param theReason The reason the selection changed.
     */
    public void notifySelectionChanged(nsIDOMDocument theDocument, nsISelection theSelection,
        short theReason) {
      // This is the only place in this class that reads the propagation flag. When it is false,
      // selection changes are dropped entirely rather than deferred.
      if (!isEventPropogationEnabled()) {
        return;
      }
      
      // The latest notification overwrites the previous one, so listeners only ever see the final
      // document, selection and reason of a burst.
      document = theDocument;
      selection = theSelection;
      reason = theReason;
      // Setting both flags together means the current tick is skipped and the one after it
      // delivers. This holds as long as no further notification arrives before then.
      synchronized (mutex) {
        skipTask = true;
        selectionPending = true;
      }
    }
    
    private boolean shouldContinueTask() {
      synchronized (mutex) {
        return !skipTask && selectionPending;
      }
    }

    /**
     * Fires only on a tick with a change pending and no new notification since the previous tick.
     * A notification sets skipTask, so the next tick just clears it, and the tick after that
     * delivers. With SELECTION_TIMEOUT 150, a change at t=10 ms is cleared at 150 ms and delivered
     * at 300 ms. Any burst is therefore reported once, one to two periods after its last
     * notification.
     */
    public void run() {
      if (shouldContinueTask()) {
        // Cleared before the dispatch, under the mutex, so a change that arrives meanwhile stays
        // pending for a later tick.
        synchronized (mutex) {
          selectionPending = false;
        }
        // This runs on the Timer thread, so handling is moved to the UI thread with syncExec. The
        // timer thread blocks until the listeners return, so ticks cannot overlap with delivery.
        getDisplay().syncExec(new Runnable() {
          public void run() {
            MozillaEditor.this.handleSelectionChanged(document, selection, reason);
          }
        });
      } else {
        skipTask = false;
      }
    }
  };
  
  /**
   * Sets the current paragraph format for the current selection.  Doing this requires the
   * necessity for some knowledge about the HTML tags and thier names and how they
   * relate to the Mozilla world of things.
   * @param theFormat
   */
  public void setParagraphFormatForSelection(String theFormat) {
    getHTMLEditor().setParagraphFormat(theFormat);
  }
  
  /**
   * Gets the paragraph format for the current selection.
   * @return The paragraph format, or "(mixed)" when the selection has more than one format.
   */
  public String getParagraphFormatForSelection() {
    String format = null;
    boolean[] mixed = new boolean[1];
    try {
      format = getHTMLEditor().getParagraphState(mixed);
    } catch (Exception ex) {
      
    }
    // When the selection spans several paragraph formats, "(mixed)" replaces any format that was
    // read. A failed read with no mix returns null.
    if (mixed[0]) {
      format = "(mixed)";
    }
    return format;
  }
  
  public String getZoomLevel() {
    nsIDOMWindow contentDOMWindow = this.getWebBrowser().getContentDOMWindow();
    float textZoom = contentDOMWindow.getTextZoom();
    // Formats with the default locale's percent style, so 1.5 gives "150%" in English locales.
    // Only such labels round-trip through setZoomLevel.
    return MessageFormat.format("{0,number,percent}", new Float(textZoom));
  }
  
  public void setZoomLevel(String zoomPercentageLabel) {
    // The last character is stripped and the rest must parse as an integer. "150%" gives 150 and a
    // ratio of 1.5; "12.5%" throws NumberFormatException.
    int percentage = Integer.parseInt(zoomPercentageLabel.substring(0, zoomPercentageLabel.length() - 1));
    float ratio = ((float) percentage) / 100;
    nsIDOMWindow contentDOMWindow = this.getWebBrowser().getContentDOMWindow();
    contentDOMWindow.setTextZoom(ratio);
  }

  /**
   * @param theRange The range to select.
   * @param theClearResizersBoolean When true, any visible resizers are hidden first.
   */
  public void setSelection(nsIDOMRange theRange, boolean theClearResizersBoolean) {
    if (theClearResizersBoolean) {
      nsIDOMElement resizerElement = getHTMLObjectResizer().getResizedObject();
      // Resizers are hidden only when an object is currently being resized.
      if (resizerElement != null) {
        getHTMLObjectResizer().hideResizers();
      }
    }
    
    setSelection(theRange);
  }
  
  public void setSelection(nsIDOMRange theRange) {
    nsISelection selection = getSelection();
    
    // Replaces all existing ranges with the one given, then scrolls it into view.
    selection.removeAllRanges();
    selection.addRange(theRange);

    //Scroll the normal selection's focus region into view.
    getEditor().getSelectionController().scrollSelectionIntoView((short) 1, (short) 1, true);
  }
  
  public nsIDOMRange createDOMRange() {
    nsIDOMDocumentRange docRange = XPCOMUtil.getDOMDocumentRange(getDocument());
    return docRange.createRange();
  }


  /**
   * When this is set to false, most event propogation is disabled.  It defaults to true. Set to false when
   * populating any measure of content.
   * @param theEventPropogationEnabled <code>true</code> to handle most event propogation, <code>false</code> to disable.
   */
  public void setEventPropogationEnabled(boolean theEventPropogationEnabled) {
    this.eventPropogationEnabled = theEventPropogationEnabled;
  }

  private boolean isEventPropogationEnabled() {
    return eventPropogationEnabled;
  }
  
  public void addKeyListener(KeyListener theListener) {
      if(theListener == null) return;
      // The array is replaced rather than grown in place. The same listener may be added more than
      // once and is then called once per entry.
      KeyListener newKeyListeners[] = new KeyListener[keyListeners.length+1];
      System.arraycopy(keyListeners, 0, newKeyListeners, 0, keyListeners.length);
      keyListeners = newKeyListeners;
      keyListeners[keyListeners.length-1] = theListener;
    }
    
    public void removeKeyListener(KeyListener theListener) {
      if(theListener == null) return;
      if(keyListeners.length==0) return;
      // Only the first entry identical to the argument is removed. For example, removing b from
      // [a, b, c] finds index 1 and copies a, then c, giving [a, c].
      int index=-1;
          for(int i=0;i<keyListeners.length;i++) {
        if(theListener==keyListeners[i]) {
          index = i;
          break;
        }
      }
      if(index==-1) return;
      if(keyListeners.length==1) {
        keyListeners = new KeyListener[0];
        return;
      }
      KeyListener newKeyListeners[] = new KeyListener[keyListeners.length-1];
      System.arraycopy(keyListeners, 0, newKeyListeners, 0, index);
      System.arraycopy(keyListeners, index + 1, newKeyListeners, index, keyListeners.length - index - 1);
      keyListeners = newKeyListeners;
    }

    public void addStyleSheetURL(String theUrl) {
      //<link rel="stylesheet" href="file">
      nsIDOMDocument document = getDOMDocument();
      // Uses the first HEAD element and creates one under the document element if none exists. The
      // link element is added only when that head is a direct child of an html element. Otherwise
      // the sheet is applied through the editor's style sheets instead of the document.
      nsIDOMNode head = document.getElementsByTagName("HEAD").item(0L);
      if (head == null) {
        nsIDOMElement html = document.getDocumentElement();
        head = html.appendChild(document.createElement("HEAD"));
      }
      if(head.getParentNode().getNodeName().equalsIgnoreCase("html")) {
        nsIDOMElement link = document.createElement("link");
        nsIDOMHTMLLinkElement linkElement = XPCOMUtil.getDOMHTMLLinkElement(link);
        linkElement.setRel("stylesheet");
        linkElement.setHref(theUrl);
        head.appendChild(link);
      }else {
        nsIEditorStyleSheets styleSheets = getEditorStyleSheets();
        styleSheets.addStyleSheet(theUrl);
      }
    }
    
    private nsIEditorStyleSheets getEditorStyleSheets() {        
      return (nsIEditorStyleSheets) getHtmlEditor().queryInterface(nsIEditorStyleSheets.NS_IEDITORSTYLESHEETS_IID);
    }
    
    public LinkedList getModifiedNodesDuringSetup() {
      return modifiedNodesDuringSetup; 
    }

  /**
   * @param theElement The element to select.
   */
  public void setSelectionAroundElement(nsIDOMElement theElement) {
    nsISelection selection = getSelection();
    
    selection.removeAllRanges();
    nsIDOMRange range = createDOMRange();
    range.selectNode(theElement);
    selection.addRange(range);
  }
  
  public String getEditActionDescription() {
    return editActionDescription;
  }
  
  public void setEditActionDescription(String theEditActionDescription) {
    this.editActionDescription = theEditActionDescription;
  }

  public void editActionFinished() {
    if (isDisposed()) {return;}
    Iterator i = editorListeners.iterator();
    while (i.hasNext()) {
      IDesignEditorListener listener = (IDesignEditorListener) i.next();
      try {
        listener.editActionFinished();
      } catch (Exception ex) {
        WebDesigner3Plugin.getDefault().log(ex.getMessage() != null ? ex.getMessage() : "", ex);
      }
    }
    // Clearing here lets the next editActionStarted set a new description.
    editActionDescription = null;
    editActionRunning = false;
  }

  public void editActionStarted(String theEditActionDescription) {
    if (isDisposed()) {return;}
    // The first description of a running action is kept, so nested starts report the outer
    // description. editActionFinished clears it.
    if (getEditActionDescription() == null) {
      setEditActionDescription(theEditActionDescription);
    }
    Iterator i = editorListeners.iterator();
    while (i.hasNext()) {
      IDesignEditorListener listener = (IDesignEditorListener) i.next();
      try {
        listener.editActionStarted(getEditActionDescription());
      } catch (Exception ex) {
        WebDesigner3Plugin.getDefault().log(ex.getMessage() != null ? ex.getMessage() : "", ex);
      }
    }
    editActionRunning = true;
  }
  
  public void editorDOMNodeRemoved(DOMNodeRemovedEvent theEvent) {
    if (isDisposed()) {return;}
    handleDOMNodeRemovedEvent(theEvent);
  }

  public void editorDOMTextChanged(DOMTextChangedEvent theEvent) {
    if (isDisposed()) {return;}
    handleDOMCharacterDataModifiedEvent(theEvent);
  }

  public void editorDOMNodeInserted(DOMNodeInsertedEvent theEvent) {
    if (isDisposed()) {return;}
    handleDOMNodeInsertedEvent(theEvent);
  }

  public boolean isEditActionRunning() {
    return editActionRunning;
  }

  public void loadURL(String theURL, long loadTimeout) {
    try {
      // Only the URL's syntax is checked here; a malformed URL is logged and nothing is loaded.
      URI uri = new URI(theURL);
    } catch (URISyntaxException ex) {
      WebDesigner3Plugin.getDefault().log("Could not load URL: "+theURL, ex);
      return;
    }
    final MozillaEditor mozillaEditor = this;
    // Blocks the caller in a nested event loop until loading completes, the timeout passes, or the
    // workbench stops. The progress listener removes itself on completion.
    EventLoop nestedEventLoop = new EventLoop(loadTimeout);
    addProgressListener(new ProgressListener() {

      public void changed(ProgressEvent event) {
      }

      public void completed(ProgressEvent event) {
        mozillaEditor.removeProgressListener(this);
        nestedEventLoop.stop();
      }
      
    });
    setUrl(theURL);
    nestedEventLoop.run();
  }
  
  private static class EventLoop {
    private long timeout = Long.MAX_VALUE;
    private boolean runEventLoop;
    /**
     * Construct and event loop with a specific timeout.
     */
    public EventLoop(long theTimeout) {
      this.timeout = theTimeout;
    }

    private void run() {
      // Must run on the UI thread, since Display.getCurrent() is used to dispatch events.
      Display display = Display.getCurrent();
      runEventLoop = true;
      long startTime = System.currentTimeMillis();
      boolean outOfTime = false;
      while (runEventLoop && PlatformUI.isWorkbenchRunning() && !outOfTime) {
        try {
          if (!display.readAndDispatch())
            display.sleep();
          long currentTime = System.currentTimeMillis();
          // Elapsed time is checked only after each dispatch or wake-up. The loop can therefore
          // run past the timeout while the display sleeps waiting for an event.
          if (currentTime - startTime > timeout) {
            outOfTime = true;
          }
        } catch (Throwable t) {
          WebDesigner3Plugin.getDefault().log("Exception occured during nested event loop.", t);
          // ThreadDeath and other Errors are logged and rethrown; any other Throwable is logged
          // and the loop keeps running.
          if (t instanceof ThreadDeath) {
            throw (ThreadDeath)t;
          }
          if (t instanceof Error) {
            throw (Error)t;
          }
        }
      }
    }
    
    public void stop() {
      this.runEventLoop = false;
    }
  }
  
  public void editorDOMNodeRebuildChildren(nsIDOMNode theRebuildNode) {
    if (isDisposed()) {return;}
    Iterator i = editorListeners.iterator();
    while (i.hasNext()) {
      IDesignEditorListener listener = (IDesignEditorListener) i.next();
      try {
        listener.editorNodeRebuildChildren(theRebuildNode);
      } catch (Exception ex) {
        WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
      }
    }
  }
  
  public void removeInsertionListener(MozillaEditorContentFilter editorContentFilter) {
    // Does nothing until the HTML editor has been created; this call never creates it.
    if (editorContentFilter == null || htmlEditor == null) {
      return;
    }
    htmlEditor.removeInsertionListener(editorContentFilter);
  }

  @Override
  public void dispose() {
    super.dispose();
  }


}
