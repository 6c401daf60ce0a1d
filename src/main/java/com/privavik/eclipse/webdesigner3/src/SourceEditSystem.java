/*
 * Wraps a structured text editor for the page source and relays its DOM, text and selection events
 * to the owning WebDesigner3. init must be called first to create the editor. synchronize then
 * attaches one shared node adapter to every DOM node, plus selection, text, document, key and
 * mouse listeners, and unsynchronize detaches them. Selection events are debounced by a timer task
 * that ticks every 150 ms and then dispatched to the designer and to registered source editor
 * listeners. Structure changes that touch html, HEAD or BODY are not forwarded; they mark the
 * designer unsynchronized instead.
 */
package com.privavik.eclipse.webdesigner3.src;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.AbstractEditSystem;
import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;
import com.privavik.eclipse.webdesigner3.util.DOMUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;
import org.eclipse.wst.xml.core.internal.document.DocumentTypeImpl;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * SourceEditSystem handles creation and lifecycle of the source editor.
 */
public class SourceEditSystem extends AbstractEditSystem implements
		ISourceNodeAdapterDelegate, ISelectionChangedListener {

	/**
	 * Tick period of the selection timer, in milliseconds.
	 */
	private static final long SELECTION_TIMEOUT = 150;

	private StructuredTextEditor sourceEditor;
	private IDOMModel sourceModel;

	private Timer selectionTimer;
	private SelectionTimerTask selectionTimerTask;

	/**
	 * After a mouse-up or key-press that leaves a zero-length selection, it feeds a selection
	 * event in by hand, so plain caret moves still reach selectionChanged.
	 */
	private class StyledTextHelper implements MouseListener, KeyListener {
		public void mouseUp(MouseEvent theEvent) {
			checkForEmptySelection();
		}

		public void keyPressed(KeyEvent theEvent) {
			checkForEmptySelection();
		}

		public void mouseDoubleClick(MouseEvent theEvent) {
		}

		public void mouseDown(MouseEvent theEvent) {
		}

		public void keyReleased(KeyEvent theEvent) {
		}

		private void checkForEmptySelection() {
			ISelectionProvider provider = getSourceEditor()
					.getSelectionProvider();
			ISelection selection = provider.getSelection();
			if (!(selection instanceof ITextSelection)) {
				return;
			}

			ITextSelection textSelection = (ITextSelection) selection;
			if (textSelection.getLength() == 0) {
				selectionChanged(new SelectionChangedEvent(provider, provider
						.getSelection()));
			}

		}
	}

	/**
	 * Listeners added through addSourceEditorListener, told about each dispatched text selection.
	 */
	private Set sourceEditorListeners = new HashSet();

	/**
	 * Set when a newly added node looks like half-typed markup; the next structure change is then
	 * skipped and the flag is cleared.
	 */
	private boolean suppressNextStructureChange = false;

	/**
	 * One adapter instance is shared by every node; its callbacks come back to this class through
	 * ISourceNodeAdapterDelegate.
	 */
	private final SourceNodeAdapter nodeListener = new SourceNodeAdapter(this);

	private ITextListener textListener;

	// Internal StyledText helper instance
	private StyledTextHelper textHelper = null;

	public SourceEditSystem(WebDesigner3 theWebDesigner) {
		super(theWebDesigner);
	}

	public void init(IEditorPart theEmbeddingEditor) {
		// Every other method reads sourceEditor, so this must run before any of them.
		sourceEditor = new WebDesignerStructuredTextEditor(getWebDesigner());
		sourceEditor.setEditorPart(theEmbeddingEditor);
	}

	public StructuredTextEditor getSourceEditor() {
		return sourceEditor;
	}

	@Override
	protected boolean synchronize() {
		IDOMModel model = getSourceModel();
		addNodeAdaptersToTree(model.getDocument());
		sourceEditor.getTextViewer().addSelectionChangedListener(this);

		// The text listener is rebuilt after each unsynchronize. It turns an edit into a selection
		// at the edit's offset and length, so edits go through the same debounced selection path.
		if (textListener == null) {
			textListener = new ITextListener() {
				public void textChanged(TextEvent event) {
					if (event == null) {
						return;
					}

					TextSelection selection = new TextSelection(event
							.getOffset(), event.getLength());
					ISelectionProvider selectionProvider = getSourceEditor()
							.getSelectionProvider();
					SelectionChangedEvent selectionChangedEvent = new SelectionChangedEvent(
							selectionProvider, selection);
					selectionChanged(selectionChangedEvent);
				}
			};
		}
		// iDocumentListener passes each viewer document event on to listeners registered through
		// addDocumentListener.
		sourceEditor.getTextViewer().getDocument().addDocumentListener(
				iDocumentListener);
		sourceEditor.getTextViewer().addTextListener(textListener);

		StructuredTextViewer textViewer = sourceEditor.getTextViewer();
		// getStyledTextHelper returns the same instance on every call, so the removal in
		// unsynchronize matches this registration.
		textViewer.getTextWidget().addKeyListener(getStyledTextHelper());
		textViewer.getTextWidget().addMouseListener(getStyledTextHelper());

		return true;
	}

	@Override
	protected boolean unsynchronize() {
		removeNodeAdaptersFromTree(getSourceModel().getDocument());
		sourceEditor.getTextViewer().removeSelectionChangedListener(this);
		sourceEditor.getTextViewer().removeTextListener(textListener);
		sourceEditor.getTextViewer().getDocument()
				.removeDocumentListener(iDocumentListener);
		// The old listener was removed above before the field was cleared; the next synchronize
		// creates a new one.
		textListener = null;

		StructuredTextViewer textViewer = sourceEditor.getTextViewer();
		textViewer.getTextWidget().removeKeyListener(getStyledTextHelper());
		textViewer.getTextWidget().removeMouseListener(getStyledTextHelper());
		return true;
	}

	/**
	 * Walks the subtree recursively and removes the adapter only from nodes that carry one.
	 */
	private void removeNodeAdaptersFromTree(IDOMNode theNode) {
		if (theNode != null
				&& theNode
						.getAdapterFor(SourceNodeAdapter.class) != null) {
			theNode.removeAdapter(nodeListener);
		}

		NodeList list = theNode.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			IDOMNode childNode = (IDOMNode) list.item(i);
			removeNodeAdaptersFromTree(childNode);
		}
	}

	public void addSourceEditorListener(ISourceEditorListener theListener) {
		if (theListener == null)
			return;
		sourceEditorListeners.add(theListener);
	}

	public void removeSourceEditorListener(ISourceEditorListener theListener) {
		if (theListener == null)
			return;
		sourceEditorListeners.remove(theListener);
	}

	/**
	 * Add node listeners to the current source document and all of its children
	 * which should report DOM changes back to the design editor.
	 * 
	 * @param theNode
	 *            The root node to add listeners
	 */
	protected void addNodeAdaptersToTree(IDOMNode theNode) {
		// The null check keeps a node from getting the adapter twice when a subtree is walked
		// again, as sourceEditorNodeAdded does for each new node.
		if (theNode != null
				&& theNode
						.getAdapterFor(SourceNodeAdapter.class) == null) {
			theNode.addAdapter(nodeListener);
		}

		NodeList list = theNode.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			IDOMNode childNode = (IDOMNode) list.item(i);
			addNodeAdaptersToTree(childNode);
		}
	}

	/**
	 * The model is fetched once and cached. getExistingModelForEdit takes an edit reference that
	 * releaseModel gives back. If the document is not structured, the field stays null and the
	 * next call tries again.
	 */
	public IDOMModel getSourceModel() {
		if (sourceModel == null) {
			IDocument document = sourceEditor.getDocumentProvider()
					.getDocument(sourceEditor.getEditorInput());
			if (document instanceof IStructuredDocument) {
				sourceModel = (IDOMModel) StructuredModelManager
						.getModelManager().getExistingModelForEdit(document);
			}
		}
		return sourceModel;
	}

	public void dispose() {
		if (isSynchronized()) {
			unsynchronize();
		}

		releaseModel();

		// Cancelling the timer and its task and clearing both fields lets a later selectionChanged
		// start a new timer.
		if (selectionTimer != null) {
			selectionTimer.cancel();
			selectionTimerTask.cancel();
			selectionTimerTask = null;
			selectionTimer = null;
		}
	}

	/**
	 * A second call does nothing, because the field is cleared after the release.
	 */
	public void releaseModel() {
		if (sourceModel != null) {
			sourceModel.releaseFromEdit();
			sourceModel = null;
		}
	}

	public IDOMDocument getSourceDocument() {
		return getSourceModel().getDocument();
	}

	public void setFocus() {
		getSourceEditor().setFocus();
	}

	public void sourceEditorTextNodeModified(Text theText, Object theNewValue) {
		if (!isEventPropogationEnabled()) {
			return;
		}

		// Text nodes already detached from the tree are ignored. A log entry is written only when
		// both debug flags are set.
		if (theText.getParentNode() == null) {
			if (WebDesigner3Plugin.DEBUG && WebDesigner3Plugin.DEBUG_DOM) {
				WebDesigner3Plugin
						.getDefault()
						.log(
								IStatus.INFO,
								"Ignoring modified text node with null parent.",
								null);
			}
			return;
		}

		if (theNewValue instanceof String && theText != null) {
			getWebDesigner().handleSourceTextModified(theText,
					(String) theNewValue);
		}

	}

	public void sourceEditorNodeAdded(Node theNewNode) {
		// Adapters are attached before the propagation check, so nodes added while propagation is
		// off are still tracked.
		addNodeAdaptersToTree((IDOMNode) theNewNode);

		if (!isEventPropogationEnabled()) {
			return;
		}

		// Adding a doctype or the root element needs no further handling here.
		if (theNewNode instanceof DocumentTypeImpl) {
			return;
		}
		if (theNewNode.equals(theNewNode.getOwnerDocument()
				.getDocumentElement())) {
			return;
		}

		if (DOMUtil.isTextNode(theNewNode)) {
			Text textNode = (Text) theNewNode;
			// A text node that trims to "<", or an element whose start tag is still open such as a
			// half-typed "<div", marks the structure change that follows as one to skip.
			if ("<".equals(textNode.getNodeValue().trim())) {
				suppressNextStructureChange = true;
			}
		} else if (DOMUtil.isElementNode(theNewNode)) {
			ElementImpl element = (ElementImpl) theNewNode;
			if (!element.isEndTag() && !element.isStartTagClosed()) {
				suppressNextStructureChange = true;
			}
		}

	}

	public void sourceEditorNodeRemoved(Node theRemovedNode) {
		if (!isEventPropogationEnabled()) {
			return;
		}
	}

	public void sourceEditorNodeStructureChanged(Node theNode) {
		if (!isEventPropogationEnabled()) {
			return;
		}

		// The flag skips only one change; it is cleared before returning.
		if (suppressNextStructureChange) {
			suppressNextStructureChange = false;
			return;

		}

		// This one-element array is an out parameter: DOMUtil stores in it the name of the
		// matching node it finds, and that name is then passed to unsync.
		String[] foundNodeName = new String[1];
		boolean unsupportedStructureChange = DOMUtil.subTreeContainsNodes(
				theNode, new String[] { "html", "HEAD", "BODY" }, foundNodeName);
		if (unsupportedStructureChange) {
			unsync(foundNodeName[0]);
			return;
		}

		getWebDesigner().handleSourceNodeStructuredChanged(theNode);
	}

	public void sourceEditorElementAttributeChanged(Element theElement,
			String theAttrName, String theOldValue, String theNewValue) {
		if (!isEventPropogationEnabled()) {
			return;
		}

		// A null element, an empty attribute name or a null new value is reported as a removal
		// rather than a change.
		if (theElement == null || Util.isNullOrEmpty(theAttrName)
				|| theNewValue == null) {
			getWebDesigner()
					.handleSourceElementAttrRemoved(theElement, theAttrName);
		} else {
			getWebDesigner().handleSourceElementAttrChanged(theElement,
					theAttrName, theNewValue);
		}
	}

	/**
	 * Logs a message and returns null when the editor input is not file based.
	 */
	public IFile getSourceFile() {
		IEditorInput editorInput = getSourceEditor().getEditorInput();
		if (!(editorInput instanceof FileEditorInput)) {
			WebDesigner3Plugin.getDefault().log(
					"Could not resolve editorInput to IFile.", null);
			return null;
		}

		FileEditorInput fileInput = (FileEditorInput) editorInput;
		return fileInput.getFile();
	}

	/**
	 * Selects the source region with the given start and end offset
	 * information.
	 * 
	 * @param theStartOffset
	 *            The start of the region to set
	 * @param theEndOffset
	 *            The end of the region to set
	 */
	public void setSourceSelection(int theStartOffset, int theEndOffset) {
		IDocument document = getSourceEditor().getTextViewer().getDocument();
		// The end offset is exclusive: offsets 10 and 15 give a length of 5.
		int length = theEndOffset - theStartOffset;
		TextSelection textSelection = new TextSelection(document,
				theStartOffset, length);
		ISelectionProvider selectionProvider = getSourceEditor()
				.getSelectionProvider();
		selectionProvider.setSelection(textSelection);
	}

	public void selectionChanged(SelectionChangedEvent theEvent) {

		// While the designer view is active, source selection changes are dropped.
		if (getWebDesigner().isInDesignerMode()) {
			return;
		}

		// The timer starts on the first selection event and ticks from time 0 every
		// SELECTION_TIMEOUT ms.
		if (selectionTimer == null) {
			selectionTimer = new Timer();
			selectionTimerTask = new SelectionTimerTask();
			selectionTimer.scheduleAtFixedRate(selectionTimerTask, 0,
					SELECTION_TIMEOUT);
		}

		// Only the latest event is stored here; the timer task decides when to dispatch it.
		selectionTimerTask.selectionChanged(theEvent);
	}

	public void handleSelectionChanged(SelectionChangedEvent theEvent) {
		/* make sure we have a text selection */
		ISelection selection = theEvent.getSelection();

		if (!(selection instanceof ITextSelection)) {
			return;
		}

		if (isEventPropogationEnabled()) {
			getWebDesigner().handleSourceSelectionChanged(theEvent);
		}

		// Listeners are notified even when propagation is off. Each exception is logged, so a
		// failing listener does not stop the ones after it.
		Iterator i = sourceEditorListeners.iterator();
		while (i.hasNext()) {
			ISourceEditorListener listener = (ISourceEditorListener) i.next();
			try {
				listener.editorSelectionChanged((ITextSelection) selection);
			} catch (Exception ex) {
				WebDesigner3Plugin.getDefault().log(
						ex.getMessage() != null ? ex.getMessage() : "", ex);
			}
		}
	}

	/**
	 * Debounces selections. Say an event arrives at 0 ms and sets skipTask. The tick at 50 ms only
	 * clears skipTask, and the tick at 200 ms dispatches. Events that keep coming less than a tick
	 * apart keep being deferred.
	 */
	private class SelectionTimerTask extends TimerTask {
		private boolean skipTask = false;
		private boolean selectionPending = false;
		private Object mutex = new Object();
		private SelectionChangedEvent event;

		public void selectionChanged(SelectionChangedEvent theEvent) {

			if (!isEventPropogationEnabled()) {
				return;
			}

			event = theEvent;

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

		public void run() {
			if (shouldContinueTask()) {
				// Cleared before the dispatch, under the mutex, so a change that arrives meanwhile
				// stays pending for a later tick.
				synchronized (mutex) {
					// The pending flag is cleared under the mutex before the dispatch, so a change
					// that arrives meanwhile stays pending for a later tick.
					selectionPending = false;
				}

				// The handler runs on the display thread rather than the timer thread, because it
				// touches editor and designer state.
				SWTUtil.invokeOnDisplayThread(new Runnable() {
					public void run() {
						handleSelectionChanged(event);
					}
				});
			} else {
				skipTask = false;
			}
		}
	}

	public void documentChanged(Document theDocument, int theEventType,
			Object theChangedFeature, Object theOldValue, Object theNewValue,
			int thePos) {
		// Any document-level change marks the designer as out of sync with the source.
		getWebDesigner().setSynchronized(false);
	}

	private void unsync(final String nodeName) {
		informAboutHeadChanges(nodeName);
		getWebDesigner().setSynchronized(false);
	}

	/**
	 * Informs the user that changes to the given node cannot be synchronized.
	 * 
	 */
	public static void informAboutHeadChanges(final String nodeName) {
		// The dialog appears only when manual resync is enabled and the user has not chosen
		// "always". The dialog's toggle is stored under the same key, which is how that choice
		// takes effect.
		if (WebDesigner3Plugin
				.getDefault()
				.getPreferenceStore()
				.getBoolean("resync.manually")) { //$NON-NLS-1$

			String dontTellUser = WebDesigner3Plugin.getDefault()
					.getPreferenceStore().getString("head.change.message.pref"); //$NON-NLS-1$

			if (!"always".equals(dontTellUser)) { //$NON-NLS-1$

				// The dialog is posted to the display queue, so this method can be called from any
				// thread and the dialog opens later.
				SWTUtil.postOnDisplayQueue(new Runnable() {
					public void run() {
						String message = Util
								.format(
										Messages.SourceEditSystem_message_cant_sync_changes_for_node_dialog,
										nodeName);
						MessageDialogWithToggle
								.openInformation(
										UIUtil.getActiveShell(),
										Messages.SourceEditSystem_title_cant_sync_changes_for_node_dialog,
										message,
										Messages.SourceEditSystem_check_dont_remind,
										false, WebDesigner3Plugin.getDefault()
												.getPreferenceStore(),
										"head.change.message.pref"); //$NON-NLS-1$
					}
				});

			}

		}
	}

	public void sourceEditorCDATANodeModified(CDATASection section,
			Object theNewValue) {
		if (!isEventPropogationEnabled()) {
			return;
		}

		// CDATA changes are forwarded only when the new value is a String.
		if (theNewValue instanceof String && section != null) {
			getWebDesigner().handleSourceCDATAModified(section,
					(String) theNewValue);
		}
	}

	/**
	 * Creates the helper on first use and keeps it, so adding and removing it use the same object.
	 */
	private StyledTextHelper getStyledTextHelper() {
		if (textHelper == null) {
			textHelper = new StyledTextHelper();
		}
		return textHelper;
	}

	/**
	 * A set, so registering the same listener twice has no extra effect.
	 */
	protected HashSet<IDocumentListener> listeners = new HashSet<IDocumentListener>();

	public void addDocumentListener(IDocumentListener theListener) {
		listeners.add(theListener);
	}

	public void removeDocumentListener(IDocumentListener theListener) {
		listeners.remove(theListener);
	}

	/**
	 * This listener is on the viewer document only between synchronize and unsynchronize. It
	 * forwards both the before-change and after-change callbacks to every registered listener.
	 */
	IDocumentListener iDocumentListener = new IDocumentListener() {

		public void documentChanged(DocumentEvent event) {
			for (Iterator<IDocumentListener> i = listeners.iterator(); i
					.hasNext();) {
				IDocumentListener l = i.next();
				l.documentChanged(event);
			}
		}

		public void documentAboutToBeChanged(DocumentEvent event) {
			for (Iterator<IDocumentListener> i = listeners.iterator(); i
					.hasNext();) {
				IDocumentListener l = i.next();
				l.documentAboutToBeChanged(event);
			}
		}
	};
}
