package com.privavik.eclipse.webdesigner3;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.EditorUtil;
import com.privavik.eclipse.core.util.PlatformUtil;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.editors.WebDesignerMultiPageEditor;
import com.privavik.eclipse.webdesigner3.src.SourceEditSystem;
import com.privavik.eclipse.webdesigner3.toolbar.EmbeddedToolfolderManager;
import com.privavik.eclipse.webdesigner3.util.WebDesigner3Util;
import com.privavik.javascript.debug.mozilla.MozBrowser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jst.jsp.core.internal.provisional.contenttype.ContentTypeIdForJSP;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsIDOMText;
import org.mozilla.xpcom.XPCOMException;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * The parent of the WebDesigner. Inits/holds shared WebDesigner resources.
 */
public class WebDesigner3 {
	/**
	 * A HashSet, so a listener added twice is stored and notified once, and the order in which
	 * listeners are notified is unspecified.
	 */
	private Collection synchronizationListeners = new HashSet();

	private SourceEditSystem srcEditSystem;
	private DesignEditSystem designEditSystem;
	private boolean webDesignerSynchronized = false;
	private DOMCoordinator domCoordinator = null;
	private EmbeddedToolfolderManager toolFolder;
	private boolean disposed = false;
    private IEditorPart editorPart;

	/**
	 * Creates a new instance of this class.
	 */
	public WebDesigner3() {
		// Each subsystem is built with a back-reference to this instance.
		srcEditSystem = new SourceEditSystem(this);
		designEditSystem = new DesignEditSystem(this);
		domCoordinator = new DOMCoordinator(this);
	}

	/**
	 * Prepares the WebDesigner for rendering in a tab.
	 * 
	 * @param theEmbeddingEditor
	 *            the editor this instance is embedded in
	 * @see com.privavik.eclipse.webdesigner3.editors.WebDesignerMultiPageEditor#init
	 */
	public void init(IEditorPart theEmbeddingEditor) {
        srcEditSystem.init(theEmbeddingEditor);
        // editorPart stays null until init runs.
        editorPart = theEmbeddingEditor;
	}

	/**
	 * @return the source editor used by the WebDesigner.
	 * @see com.privavik.eclipse.webdesigner3.editors.WebDesignerMultiPageEditor#init
	 */
	public StructuredTextEditor getSourceEditor() {
		return getSrcEditSystem().getSourceEditor();
	}

	/**
	 * @return this instance's instance of DesignEditSystem.
	 */
	public DesignEditSystem getDesignEditSystem() {
		return designEditSystem;
	}

	/**
	 * @return the instance of SourceEditSystem used
	 */
	public SourceEditSystem getSrcEditSystem() {
		return srcEditSystem;
	}

	public void doSave(IProgressMonitor theMonitor) {
		// Only the source editor is saved; design changes reach the file only through the source
		// document.
		getSourceEditor().doSave(theMonitor);
	}

	/**
	 * Creates the visual design editing system.
	 * 
	 * @param theParent
	 *            the composite to display the design editor in
	 */
	public void createVisualEditor(Composite theParent) {
		try {
			designEditSystem.createVisualEditor(theParent);
		} catch (SWTException e) {
			// When the design editor cannot be created, a page with an explanatory label fills its
			// place in the parent.
			Composite unavailablePage = new Composite(theParent, SWT.NONE);
			unavailablePage.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
					true, true));
			unavailablePage.setLayout(new GridLayout());

			Label label = new Label(unavailablePage, SWT.WRAP
					| SWT.LEFT);
			label
					.setText(Messages.WebDesigner3_message_unable_to_render);
			label.setLayoutData(new GridData(SWT.LEFT, GridData.BEGINNING,
					false, false));
		}
	}

	/**
	 * @return whether changes in the source and design views are synced.
	 */
	public boolean isSynchronized() {
		return webDesignerSynchronized;
	}

	/**
	 * Controls whether source and design views are synced.
	 */
	public synchronized void setSynchronized(boolean shouldSynchronize) {
		// After dispose the edit systems may already be torn down, so this is a no-op. That
		// includes the setSynchronized(false) calls made from the catch blocks of the source
		// handlers.
		if (isDisposed()) {
			return;
		}
		
		designEditSystem.setSynchronized(shouldSynchronize);
		srcEditSystem.setSynchronized(shouldSynchronize);

		// XOR is true only when the flag actually flips. Both edit systems are told the new state
		// on every call, but listeners hear only real changes, so setting the same value twice
		// notifies them once.
		boolean callListeners = webDesignerSynchronized ^ shouldSynchronize;
		this.webDesignerSynchronized = shouldSynchronize;
		if (callListeners) {
			Iterator i = this.synchronizationListeners.iterator();
			while (i.hasNext()) {
				ISynchronizationListener listener = (ISynchronizationListener) i
						.next();
				listener.synchronizationChanged(this, shouldSynchronize);
			}
		}
	}

	/**
	 * Adds a new listener for synchronization changes to be notified of
	 * events related to the synchronization status.
	 * 
	 * @param listener
	 *            an ISynchronizationListener listening for synchronization
	 *            changes
	 */
	public void addSynchronizationListener(ISynchronizationListener listener) {
		synchronizationListeners.add(listener);
	}

	/**
	 * Removes a previously added listener.
	 * 
	 * @param listener
	 *            the ISynchronizationListener to remove
	 */
	public void removeSynchronizationListener(ISynchronizationListener listener) {
		synchronizationListeners.remove(listener);
	}

	/**
	 * Turns synchronization off, then back on, resetting the
	 * synchronization infrastructure.
	 */
	public void refreshSynchronization() {
		// Because listeners fire only on a change, a refresh while synchronized notifies them
		// twice, false then true. A refresh while unsynchronized notifies them once, with true.
		setSynchronized(false);
		setSynchronized(true);
	}

	/**
	 * Sets the focus into the design editor.
	 */
	public void setDesignFocus() {
		designEditSystem.setFocus();
	}

	/**
	 * Disposes WebDesigner resources.
	 */
	public void dispose() {
		// Repeated calls do nothing.
		if (disposed)
			return;
		
		// The flag is set before teardown so that setSynchronized calls made while tearing down
		// are ignored.
		disposed = true;
		// iterate over a copy since listeners are removed while iterating
		Iterator i = new ArrayList(synchronizationListeners).iterator();
		while (i.hasNext()) {
			ISynchronizationListener listener = (ISynchronizationListener) i
					.next();
			removeSynchronizationListener(listener);
		}

		if (this.designEditSystem != null) {
			this.designEditSystem.dispose();
			// Nulling the design system makes every source-driven handler below return early from
			// now on.
			this.designEditSystem = null;
		}
		if (this.srcEditSystem != null) {
			// The source system is disposed but kept; it is only dropped in postDispose.
			this.srcEditSystem.dispose();
		}

		if (this.domCoordinator != null) {
			this.domCoordinator.dispose();
			this.domCoordinator = null;
		}
	}
	
	public DOMCoordinator getDomCoordinator() {
		return domCoordinator;
	}

	/**
	 * Synchronizes the source DOM for a node inserted into the design DOM.
	 * 
	 * @param theInsertedDesignNode
	 *            the node that was inserted
	 * @param theParentDesignNode
	 *            the parent of the inserted node
	 */
	public void handleDesignNodeInserted(nsIDOMNode theInsertedDesignNode,
			nsIDOMNode theParentDesignNode) {
		// Source propagation is off while the design change is mirrored into the source, so the
		// resulting source edit is not fed back into the design view.
		srcEditSystem.setEventPropogationEnabled(false);
		try {
			// The test looks at the inserted node's own DOM parent, not at theParentDesignNode.
			// When it holds, the node above theParentDesignNode is redisplayed.
			if ("#text".equals(theInsertedDesignNode.getNodeName())
					&& "p".equalsIgnoreCase(theInsertedDesignNode
							.getParentNode().getNodeName())) {
				if (WebDesigner3Plugin.DEBUG_DOM) {
					System.out.println("\nRedisplaying DOM Node: node="
							+ theInsertedDesignNode.getNodeName());
				}
				// need to fix the whitespace issue...
				boolean propogationEnabled = designEditSystem
						.isEventPropogationEnabled();
				designEditSystem.setEventPropogationEnabled(false);
				try {
					WebDesigner3Util.redisplayDOMNode(theParentDesignNode
							.getParentNode());
				} finally {
					// This restores the previous design propagation state rather than forcing it
					// on, because a caller may already have switched it off.
					designEditSystem.setEventPropogationEnabled(propogationEnabled);
				}
			}

			domCoordinator.syncSourceForDesignNodeInsertion(
					theInsertedDesignNode, theParentDesignNode);
		} catch (Exception ex) {
	        WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
		}
		srcEditSystem.setEventPropogationEnabled(true);
	}

	/**
	 * Synchronizes the source DOM for a node removed from the design DOM.
	 * 
	 * @param theRemovedDesignNode
	 *            the node that was removed
	 * @param theParentDesignNode
	 *            the node's parent
	 */
	public void handleDesignNodeRemoved(nsIDOMNode theRemovedDesignNode,
			nsIDOMNode theParentDesignNode) {
		srcEditSystem.setEventPropogationEnabled(false);

		// Unlike the insertion handler, this has no catch, so an exception reaches the caller;
		// source propagation is switched on again either way.
		try {
			domCoordinator.syncSourceForDesignNodeRemoval(theRemovedDesignNode,
					theParentDesignNode);
		} finally {
			srcEditSystem.setEventPropogationEnabled(true);
		}
	}

	/**
	 * Synchronizes the source DOM for a modified design text node.
	 * 
	 * @param theModifiedDesignText
	 *            the design text node that changed
	 * @param theNewValue
	 *            the new value
	 */
	public void handleDesignTextModified(nsIDOMText theModifiedDesignText,
			String theNewValue) {
		srcEditSystem.setEventPropogationEnabled(false);

		try {
			domCoordinator.syncSourceForDesignTextModification(
					theModifiedDesignText, theNewValue);
		} finally {
			srcEditSystem.setEventPropogationEnabled(true);
		}
	}

	public void handleDesignNodeAttrModified(
			nsIDOMNode theAttrModifiedDesignNode, String theAttrName,
			String theNewAttrVal, int theAttrChangeType) {
		srcEditSystem.setEventPropogationEnabled(false);

		try {
			domCoordinator.syncSourceForDesignAttrChanged(
					theAttrModifiedDesignNode, theAttrName, theNewAttrVal,
					theAttrChangeType);
		} finally {
			srcEditSystem.setEventPropogationEnabled(true);
		}
	}

	/**
	 * Synchronizes the design DOM with values from a text source DOM
	 * node.
	 * 
	 * @param theText
	 *            the source node to synchronize from
	 * @param theNewValue
	 *            the updated value
	 */
	public void handleSourceTextModified(Text theText, String theNewValue) {
		// A null design system means this instance has been disposed, and source events are then
		// ignored.
		if (designEditSystem == null)
			return;
		designEditSystem.setEventPropogationEnabled(false);

		try {
			domCoordinator.syncDesignForSourceTextModification(theText,
					theNewValue);
		} finally {
			designEditSystem.setEventPropogationEnabled(true);
		}
	}

	/**
	 * Synchronizes an attribute value from a source Element to a design
	 * Element
	 * 
	 * @param theElement
	 *            the node/element to synchronize from
	 * @param theAttrName
	 *            the name of the attribute to synchronize
	 * @param theNewValue
	 *            the new value of the attribute
	 */
	public void handleSourceElementAttrChanged(Element theElement,
			String theAttrName, String theNewValue) {
		if (designEditSystem == null)
			return;
		designEditSystem.setEventPropogationEnabled(false);

		try {
			domCoordinator.syncDesignForSourceAttrChanged(theElement,
					theAttrName, theNewValue);
		} catch (DOMException ex) {
			WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
			setSynchronized(false);
		} finally {
			designEditSystem.setEventPropogationEnabled(true);
		}

	}

	/**
	 * Occurs when the design text selection has changed.
	 * 
	 * @param theStartRange
	 *            the start range of the new selection
	 * @param theEndRange
	 *            the end range of the new selection, may be null
	 */
	public void handleDesignSelectionChanged(nsIDOMRange theStartRange,
			nsIDOMRange theEndRange) {
		this.srcEditSystem.setEventPropogationEnabled(false);
		try {
			domCoordinator.syncSourceForDesignSelectionChanged(theStartRange,
					theEndRange);
		} catch (Exception ex) {
			if (WebDesigner3Plugin.DEBUG) {
				WebDesigner3Plugin.getDefault().log(IStatus.INFO, "", ex);
			}
		} finally {
			this.srcEditSystem.setEventPropogationEnabled(true);
		}
	}

	/**
	 * A single range is treated as a selection with no separate end range.
	 */
	public void handleDesignSelectionChanged(nsIDOMRange range) {
		handleDesignSelectionChanged(range, null);
	}

	/**
	 * Occurs whenever the source selection changes and the design view needs to
	 * match.
	 * 
	 * @param theEvent
	 *            the SelectionChangedEvent fired
	 */
	public void handleSourceSelectionChanged(SelectionChangedEvent theEvent) {
		if (designEditSystem == null)
			return;
		designEditSystem.setEventPropogationEnabled(false);
		try {
			ITextSelection textSelection = (ITextSelection) theEvent
					.getSelection();
			domCoordinator.syncDesignForSourceSelection(textSelection);
		} catch (Exception ex) {
			if (WebDesigner3Plugin.DEBUG) {
				if (WebDesigner3Plugin.DEBUG_SELECTION) {
					WebDesigner3Plugin.getDefault().log(IStatus.INFO,
							"Unable to synchronize source selection.",
							WebDesigner3Plugin.DEBUG_SELECTION ? ex : null);
				}
			}
		} finally {
			designEditSystem.setEventPropogationEnabled(true);
		}
	}

	// Element Selection Toolbar ////////////////////////////////////

	/**
	 * Injects the embedded toolfolder manager into this web designer instance.
	 * 
	 * @param toolFolder
	 * @see com.privavik.eclipse.webdesigner3.editors.WebDesignerMultiPageEditor#showEmbeddedElementToolbar
	 */
	public void setToolFolderManager(EmbeddedToolfolderManager toolFolder) {
		this.toolFolder = toolFolder;
	}

	/**
	 * @return the EmbeddedToolFolderManager for this web designer instance.
	 */
	public EmbeddedToolfolderManager getToolFolderManager() {
		return toolFolder;
	}

	public void handleSourceElementAttrRemoved(Element theElement,
			String theAttrName) {
		if (designEditSystem == null)
			return;
		designEditSystem.setEventPropogationEnabled(false);
		try {
			domCoordinator
					.syncDesignForSourceAttrRemoved(theElement, theAttrName);
		} catch (DOMException ex) {
			WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
			setSynchronized(false);
		} finally {
			designEditSystem.setEventPropogationEnabled(true);
		}
	}

	/**
	 * Synchronizes the design DOM for a modified source CDATA section.
	 * 
	 * @param section
	 *            the modified CDATA section
	 * @param theNewValue
	 *            the new value
	 */
	public void handleSourceCDATAModified(CDATASection section, String theNewValue) {
		if (designEditSystem == null)
			return;
		designEditSystem.setEventPropogationEnabled(false);
		try {
			domCoordinator.syncDesignForSourceCDATAModification(section, theNewValue);
		} catch (DOMException ex) {
			WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
			setSynchronized(false);
		} finally {
			designEditSystem.setEventPropogationEnabled(true);
		}
	}

	public boolean isInDesignerMode() {
		MozBrowser mozillaEditor = getDesignEditSystem().getMozillaEditor();
		// "Designer mode" means the Mozilla browser currently has keyboard focus. It is false when
		// no browser was created.
		if (mozillaEditor != null && mozillaEditor.isFocusControl()) {
			return true;
		}
		return false;
	}

	/**
	 * Handles mutation of a source DOM to update the design DOM.
	 * A null node or the document node causes the whole design DOM to be
	 * synchronized from the source DOM. Failures are logged and turn
	 * synchronization off.
	 * 
	 * @param theNode
	 *            the source node that was changed, i.e. had a child added or
	 *            attribute deleted (not a Text node)
	 */
	public void handleSourceNodeStructuredChanged(Node theNode) {
		if (designEditSystem == null)
			return;
		try {
			designEditSystem.setEventPropogationEnabled(false);
			// null or root nodes indicates syncing the whole DOM
			if (theNode == null || theNode.getNodeType() == Node.DOCUMENT_NODE) {
				this.domCoordinator.synchronizeDOMsFromSource();
			} else {
				domCoordinator.syncDesignForSourceStructureModification(theNode);
			}

		} catch (DOMException ex) {
			WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
			setSynchronized(false);
		} catch (XPCOMException ex) {
			WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
			setSynchronized(false);
		} finally {
			designEditSystem.setEventPropogationEnabled(true);
		}
	}

	public void handleDesignNodeRebuildChildren(nsIDOMNode theRebuildNode) {
		srcEditSystem.setEventPropogationEnabled(false);

		try {
			domCoordinator.syncSourceForDesignNodeRebuildChildren(theRebuildNode);
        } catch (DOMException ex) {
            WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
        } finally {
            srcEditSystem.setEventPropogationEnabled(true);
		}
	}

	/**
	 * Return whether this source editor is dealing with XML-strict formatted documents.
	 * @return whether this source editor is dealing with XML-strict formatted documents.
	 */
    public boolean isXMLSyntax() {
        IContentType contentType = this.getContentType();
        IContentType xhtmlCT = Platform.getContentTypeManager().getContentType(ContentTypeIdForXHTML.ContentTypeID_HTML);
        // isKindOf is also true when contentType is that same type, not only for its subtypes.
        if (contentType != null && contentType.isKindOf(xhtmlCT)) {
            return true;
        }
        return false;
    }

    /**
     * Determines whether the current editor is tied to a jsp file or
     * jsp fragment.
     * 
     * @return true if the content type is jsp or jsp fragment, otherwise
     * false
     */
    public boolean isJSPFile() {
    	IContentType contentType = this.getContentType();
    	IContentType jspCT = Platform.getContentTypeManager().getContentType(ContentTypeIdForJSP.ContentTypeID_JSP);
    	IContentType jspFragmentContentType = Platform.getContentTypeManager().getContentType(ContentTypeIdForJSP.ContentTypeID_JSPFRAGMENT);
    	if (contentType != null && (contentType.isKindOf(jspCT) || contentType.isKindOf(jspFragmentContentType))) {
    		return true;
    	}
    	return false;
    }

    /**
	 * Verifies whether the environment is compatible with a design editor
	 */
	public static boolean isSupportedPlatform(boolean showWarning) {
		if (Util.isLinuxPlatform()) {
			// On Linux both checks must pass. The && short-circuits, so the browser test, and its
			// warning, is skipped when the experimental setting is missing.
			if (isExperimentalEnabled(showWarning) && isBrowserCompatible(showWarning))
				return true;
			return false;
		} else
			return PlatformUtil.isSupportedXULRunnerPlatform(showWarning);
	}

	/**
	 * Verifies whether the required runtime variables that must be defined for
	 * design editor (Linux only).
	 * 
	 * @return true if the required runtime is available
	 */
	private static boolean isExperimentalEnabled(boolean showWarning) {
		if ((Util.isLinuxPlatform() && (Util.isLinuxExperimentalDefined()))) {
			return true;
		} else {
			if (showWarning) {
				String showDesignUnvailable = WebDesigner3Plugin
						.getDefault().getPreferenceStore().getString(
								"show.linux.experimental.disabled");
				// A MessageDialogWithToggle stores "always" under this key once the user ticks the
				// toggle, and the warning is then suppressed.
				if (!"always".equals(showDesignUnvailable)) {
					// The dialog is queued on the display rather than shown inline, so this method
					// returns false without waiting for the user.
					SWTUtil.postOnDisplayQueue(new Runnable() {

						public void run() {
							MessageDialogWithToggle.openError(UIUtil
									.getActiveShell(),
									Messages.WebDesigner3_error_title_Linux_experimental_disabled,
									Messages.WebDesigner3_error_message_Linux_experimental_disabled,
									Messages.WebDesignerMultiPageEditor_check_do_not_show_warning_again,
									false, WebDesigner3Plugin.getDefault()
											.getPreferenceStore(),
									"show.linux.experimental.disabled");
						}
					});
				}
			}
			return false;
		}
	}

    /**
     * Returns the file path for the editor's current input.
     * 
     * @return the IPath of the file being edited
     */
    public IPath getEditorInputPath() {
        IEditorInput editorInput = getSourceEditor().getEditorInput();
        return EditorUtil.getEditorInputPath(editorInput);    
    }

    /**
     * Retrieves the content type associated with the file being edited.
     * 
     * @return the content type
     */
    public IContentType getContentType() {
        return EditorUtil.getContentType(getSourceEditor().getEditorInput());
    }
	
	/**
	 * Tests the browser compatibility for webdesigner on Linux, optionally
	 * warning the user when the test fails.
	 * 
	 * @return false if the test failed, otherwise true
	 */
	private static boolean isBrowserCompatible(boolean showWarning) {
		if (Util.isLinuxPlatform()) {
			String error = WebDesigner3Plugin.testBrowserCompatibility();

			// A null result means the browser test passed. Platforms other than Linux always pass.
			if (error != null) {
				if (showWarning)
					WebDesignerMultiPageEditor.warnUserAboutDesignUnavailable();
				return false;
			}
		}
		return true;
	}

	
	public boolean isDisposed() {
		return disposed;
	}

	public IEditorPart getEditorPart() {
		return editorPart;
	}

	public void postDispose() {
		// This is kept separate from dispose, so the source system stays reachable between dispose
		// and this call.
		srcEditSystem = null;
	}
	
	public boolean isDebugging() {
		// This is false before init and when the embedding editor is not a
		// WebDesignerMultiPageEditor.
		return editorPart instanceof WebDesignerMultiPageEditor && ((WebDesignerMultiPageEditor)editorPart).isDebugging();
	}
}
