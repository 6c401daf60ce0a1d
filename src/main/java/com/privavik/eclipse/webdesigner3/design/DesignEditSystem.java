/*
 * Runs the design half of a source/design editor, built on an embedded Mozilla editor widget.
 * createVisualEditor builds the widget and the shared binding stylesheet. synchronize then loads a
 * temporary page made from a plugin template and the source doctype, syncs the DOMs from source,
 * enters edit mode and attaches this object as listener. Design DOM mutation, text, attribute and
 * selection events are forwarded to the web designer while event propagation is enabled. While a
 * cancel is in progress they only widen cancelRoot, which endCanceledChanges later rebuilds from
 * source. editActionStarted and editActionFinished bracket each design edit as one recording on
 * the source model.
 */
package com.privavik.eclipse.webdesigner3.design;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.AbstractEditSystem;
import com.privavik.eclipse.webdesigner3.DOMCoordinator;
import com.privavik.eclipse.webdesigner3.DOMException;
import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;
import com.privavik.eclipse.webdesigner3.bindings.DynamicBindingManager;
import com.privavik.eclipse.webdesigner3.src.SourceEditSystem;
import com.privavik.eclipse.webdesigner3.util.DOMUtil;
import com.privavik.eclipse.webdesigner3.util.ModelOperation;
import com.privavik.eclipse.webdesigner3.util.WebDesigner3Util;
import com.privavik.eclipse.webdesigner3.util.XPCOMUtil;
import com.privavik.javascript.debug.mozilla.MozBrowser;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.regex.Matcher;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.html.core.internal.format.HTMLFormatProcessorImpl;
import org.eclipse.wst.html.core.internal.format.HTMLFormatter;
import org.eclipse.wst.sse.core.internal.format.IStructuredFormatProcessor;
import org.eclipse.wst.sse.core.internal.provisional.IndexedRegion;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.xml.core.internal.document.DocumentTypeImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsIDOMText;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.xpcom.XPCOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;

/**
 * Edit system coordinator between editor and DOM-side coordinator for design half of source/design editor. 
 */

public class DesignEditSystem extends AbstractEditSystem implements IDesignEditorListener, IClickListener {
    /**
     * Created by createVisualEditor and null before it, so most methods check it for null;
     * synchronize returns false while it is null or disposed.
     */
    private MozillaEditor mozillaEditor;
    
    /**
     * Static, so it is shared by every instance in the JVM; once set, it marks that the
     * concatenated binding stylesheet was built during this run.
     */
    private static File bindingsStyleSheetFile = null;
    
    /**
     * Created in createVisualEditor after the static resources; unsynchronize and dispose clear
     * its document with setDocument(null).
     */
    private DynamicBindingManager bindingManager;
    
    /**
     * Set only when synchronize manages to make the editor editable, and registered as an
     * insertion listener on the HTML editor; null otherwise, and reset to null by unsynchronize.
     */
    private MozillaEditorContentFilter editorContentFilter;
    
    private MozillaKeyListener mozillaKeyListener;
    
    /**
     * Plugin-relative template page; createTempLoadFile reads it and writes a copy with the
     * doctype and base location filled in.
     */
    private static final String EDITOR_INIT_PATH = "/wd3/wd3.html";
    
    /**
     * Placeholder in the template, replaced through String.replaceAll; it holds no regex
     * metacharacters, so it matches literally.
     */
    private static final String BASE_LOCATION_PATTERN = "_BASE_LOCATION_";
    
    /**
     * Lowest common ancestor of the parent nodes of every design mutation seen while
     * cancellingChanges is true; null outside a cancel, and consumed by endCanceledChanges.
     */
    private nsIDOMNode cancelRoot;
    
    public DesignEditSystem(WebDesigner3 theWebDesigner) {
        super(theWebDesigner);
    }
    
    public void createVisualEditor(Composite theParent) {
        // A composite that has been disposed and is then laid out makes SWT throw, so this debug
        // flag makes creation fail before the Mozilla editor exists.
        if (WebDesigner3Plugin.DEBUG_FAKE_BROKEN_DESIGN_VIEW) {
            Composite fake = new Composite(theParent, SWT.NONE);
            fake.dispose();
            fake.layout();
        }
        
        mozillaEditor = new MozillaEditor(theParent, getWebDesigner());
        mozillaEditor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        mozillaKeyListener = new MozillaKeyListener(this);
        mozillaEditor.addKeyListener(mozillaKeyListener);
        
        mozillaEditor.addClickListener(this);
        
        // Runs before synchronize, which adds the stylesheet to the page only when
        // bindingsStyleSheetFile is non-null.
        createStaticBindingResources();
        
        bindingManager = new DynamicBindingManager(getWebDesigner());
    }
    
    private void setEditorDocumentRoot(IPath theEditorInputPath, DocumentType theDoctype) {
        // Writes the temporary page and loads it into the editor. The file is deleted once loadURL
        // returns, and deleteOnExit is also registered so a file that could not be removed now
        // goes at JVM exit. An IOException is logged, and no page is loaded.
        try {
            File tempLoadFile = createTempLoadFile(theEditorInputPath, 
                    theDoctype);
            if (mozillaEditor != null) {
                mozillaEditor.loadURL(tempLoadFile.toURI().toASCIIString(), 5000L);
                tempLoadFile.delete();
                tempLoadFile.deleteOnExit();
            }
        } catch (IOException ex) {
            WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);            
        }
    }
    
    private static void createStaticBindingResources() {
        IPath scratchPath = WebDesigner3Plugin.getDefault().getStateLocation(); 
        String version = WebDesigner3Plugin.getVersion();
        String bindingsStyleSheet = 
            scratchPath.toOSString() + 
            "/staticbindings_" + version + ".css";
        // Skips the rebuild only when the field is already set and the versioned file exists. The
        // first call in each JVM therefore always rebuilds, even if the file is already on disk
        // from an earlier run.
        if (bindingsStyleSheetFile != null && 
                new File(bindingsStyleSheet).exists()) return;
        IPath stateLoc = WebDesigner3Plugin.getDefault().getStateLocation(); 
        IPath stateLocBindings = stateLoc.append("bindings");
        URL bindingsDirUrl = null;
        try {
            // FileLocator.toFileURL yields a file: URL even for a jarred bundle, so its path can
            // be passed to java.io.File.
            bindingsDirUrl = FileLocator.toFileURL(WebDesigner3Plugin
                    .getDefault().getBundle().getEntry("wd3/bindings"));
            // Deletes the previous copy so files from an earlier run do not linger; a failed
            // delete is ignored and the copy still goes ahead.
            if (stateLocBindings.toFile().exists()) {
                try {
                    FileUtils.deleteDirectory(stateLocBindings.toFile());
                } catch (Exception ex) {
                }
            }
            // Copying the bindings folder into the state location creates stateLoc/bindings, the
            // same path as stateLocBindings used for BINDINGS_URL below.
            FileUtils.copyDirectoryToDirectory(new File(bindingsDirUrl
                    .getFile()), stateLoc.toFile());
        } catch (IOException ex) {
            WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
        }
        
        try {
            bindingsStyleSheetFile = new File(bindingsStyleSheet);
            // The file is created empty first, so it exists even when no binding stylesheets are
            // found.
            if (!bindingsStyleSheetFile.exists()) bindingsStyleSheetFile.createNewFile();
            
            //Find all *bindings.css files recursively and concatenate them,
            //pointing BINDINGS_URL at the copied bindings folder.
            StringBuffer styleSheetFileContents = new StringBuffer();
            File pluginFile = new File(Util.getPluginOSPathString(
                    WebDesigner3Plugin.getDefault()));
            pluginFile.toURI().toASCIIString();
            // Bundle.findEntries searches recursively and returns null when nothing matches, in
            // which case the stylesheet is written empty.
            Enumeration bindingEntries = 
                WebDesigner3Plugin.getDefault().getBundle()
                    .findEntries("/wd3/bindings/", "*bindings.css", true);
            if (bindingEntries != null) {
                while (bindingEntries.hasMoreElements()) {
                    URL entry = (URL)bindingEntries.nextElement();
                    String fileLoc = FileLocator.toFileURL(entry).getFile();
                    String bindingFileContents =
                        Util.readFile( new File(fileLoc) );
                    // Each file's text is appended with no separator, in enumeration order. Every
                    // BINDINGS_URL is replaced by the copied folder's file URI, which ends in a
                    // slash because File.toURI adds one for an existing directory.
                    styleSheetFileContents.append( 
                            bindingFileContents.replaceAll("BINDINGS_URL", 
                                    stateLocBindings.toFile().toURI().toASCIIString()));
                }
            }
            
            //now write it out to the stylesheet file
            WebDesigner3Util.writeFile(bindingsStyleSheetFile, 
                    styleSheetFileContents.toString(), "UTF-8");
        } catch (IOException ex) {
            WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
        }   
    }
    
    protected boolean synchronize() {
        // Returns false only when there is no usable widget; a failure to enter edit mode still
        // returns true.
        if (mozillaEditor == null || mozillaEditor.isDisposed()) {
            return false;
        }
        
        // Loading a fresh page replaces the previous design document, so the DOM sync must come
        // after it to work on the new document.
        setEditorDocumentRoot(getWebDesigner().getEditorInputPath(), 
                getSrcEditSystem().getSourceDocument().getDoctype());
        getDOMCoordinator().synchronizeDOMsFromSource();
        
        boolean editorInitialized = false;
        try {
            // On XPCOMException a warning is posted and logged. editorInitialized stays false, so
            // no content filter or listener is attached and design edits are not forwarded.
            mozillaEditor.setEditable(true);  //puts it into edit mode...
            editorInitialized = true;
        } catch (XPCOMException ex) {
            warnAboutDesignViewNotEditable();
            WebDesigner3Plugin.getDefault().log("Could not make window editable", ex);
        }
        
        // Nodes the editor changed while it was set up are rebuilt from source, so the design DOM
        // again matches the source.
        LinkedList modifiedNodes = mozillaEditor.getModifiedNodesDuringSetup();
        if (modifiedNodes != null && modifiedNodes.size() > 0) {
            nsIDOMNode[] nodes = (nsIDOMNode[]) modifiedNodes.toArray(new nsIDOMNode[0]);
            getDOMCoordinator().rebuildDesignNodesFromSource(nodes);
        }
        
        // Added on each synchronize because every load replaces the page, and with it any
        // stylesheet added before.
        if (bindingsStyleSheetFile != null) {
            mozillaEditor.addStyleSheetURL(bindingsStyleSheetFile.toURI()
                    .toASCIIString());
        }
        
        // The filter and listener are attached last, so the handlers see only changes made after
        // setup; setup changes are instead handled by the rebuild step above.
        if (editorInitialized) {
            editorContentFilter = new MozillaEditorContentFilter(getDOMCoordinator(), getMozillaEditor());
            mozillaEditor.getHtmlEditor().addInsertionListener(editorContentFilter);
            
            mozillaEditor.addEditorListener(this);
        }
        
        return true;
    }
    
    
    /**
     * Builds the page text as the doctype source followed by the template. For an input path such
     * as /p/site/index.html the file is named index.html_ plus the hash of the full OS path plus
     * _design.html. The hash keeps same-named files from different folders apart; it may be
     * negative, which gives a leading minus sign. Without an input path the name comes from the
     * hash of the content.
     */
    private File createTempLoadFile(IPath theEditorInputPath, 
            DocumentType theDocType) throws IOException {
        String pluginPath = Util.getPluginOSPathString(WebDesigner3Plugin.getDefault());
        String pluginInitPath = WebDesigner3Plugin.getResource(EDITOR_INIT_PATH);
        String initFilePath = pluginPath + pluginInitPath;
        File initFile = new File(initFilePath);

        StringBuffer initFileContents = new StringBuffer();
        // A null doctype or one of another implementation fails instanceof, so the page then gets
        // no doctype prefix.
        if (theDocType instanceof DocumentTypeImpl)
            initFileContents.append(((DocumentTypeImpl) theDocType).getSource());
        initFileContents.append(Util.readFile(initFile));
        
        String pluginScratchDir = 
            WebDesigner3Plugin.getDefault().getTempPath().toOSString();
        String tmpFilePath;
        if (theEditorInputPath != null) 
            tmpFilePath = 
                pluginScratchDir + "/" + 
                theEditorInputPath.lastSegment() + "_" + 
                theEditorInputPath.toOSString().hashCode() + "_design.html";
        else 
            tmpFilePath = 
                pluginScratchDir + "/" + 
                initFileContents.hashCode() + "_design.html";
        File tmpInitFile = new File(tmpFilePath);
        String initFileString;
        if (theEditorInputPath != null) {
            // The placeholder becomes the file URI of the folder that holds the input file, e.g.
            // file:/p/site/ for /p/site/index.html.
            String userDirUrl = theEditorInputPath.removeLastSegments(1).toFile().toURI().toASCIIString();
            initFileString = 
                initFileContents.toString().replaceAll(
                        BASE_LOCATION_PATTERN, userDirUrl);
        }
        else {
            // Matcher.quoteReplacement stops backslashes or dollar signs in an OS path from being
            // read as replacement escapes or group references.
            initFileString = 
                initFileContents.toString().replaceAll(
                        BASE_LOCATION_PATTERN, Matcher.quoteReplacement(pluginScratchDir));
        }
        Util.writeFile(tmpInitFile, initFileString);
        
        return tmpInitFile;
    }
    
    private DOMCoordinator getDOMCoordinator() {
        return getWebDesigner().getDomCoordinator();
    }
    
    public MozillaEditor getMozillaEditor() {
        return mozillaEditor;
    }
    
    protected boolean unsynchronize() {
        // Undoes synchronize. The insertion filter is removed only while the editor is editable,
        // the only case in which synchronize registered it. Always returns true.
        if (mozillaEditor != null) {
            mozillaEditor.removeDesignEditorListener(this);
            if (mozillaEditor.isEditable()) {
                mozillaEditor.getHtmlEditor().removeInsertionListener(editorContentFilter);
            }
            editorContentFilter = null;
            mozillaEditor.setEditable(false);
            if (bindingManager != null) {
                bindingManager.setDocument(null);
            }
        }
        return true;
    }
    
    public void setFocus() {
        if (mozillaEditor != null) {
            mozillaEditor.setFocus();
        }
    }
    
    public void dispose() {
        // Unsynchronizes first if needed, then detaches the key, click, insertion and design
        // listeners. The binding manager is released even when no editor was created.
        if (mozillaEditor != null) {
            if (isSynchronized()) unsynchronize();
            mozillaEditor.removeKeyListener(mozillaKeyListener);
            mozillaKeyListener.dispose();
            mozillaKeyListener = null;
            
            mozillaEditor.removeClickListener(this);
            mozillaEditor.removeInsertionListener(editorContentFilter);
            editorContentFilter = null;
            
            mozillaEditor.removeDesignEditorListener(this);
        }
        if(bindingManager!=null){
            bindingManager.setDocument(null);
            bindingManager=null;
        }
        
    }
    
    public nsIDOMDocument getDesignDocument() {
        // Returns null before createVisualEditor has run.
        if (mozillaEditor == null) return null;
        return mozillaEditor.getDOMDocument();
    }
    
    /* (non-Javadoc)
     * @see com.privavik.eclipse.webdesigner3.design.IDesignEditorListener#editorNodeInserted
     * (com.privavik.eclipse.webdesigner3.design.DOMNodeInsertedEvent)
     */
    public void editorNodeInserted(DOMNodeInsertedEvent theInsertionEvent) {
        // With propagation off, the event is not forwarded. During a cancel its parent widens
        // cancelRoot so that endCanceledChanges resyncs a subtree that covers every change.
        if (!isEventPropogationEnabled()) {
            nsIDOMNode parentNode = theInsertionEvent.getParentNode();
            if (cancellingChanges) {
                cancelRoot = commonParent(cancelRoot, parentNode);
            }
            //disabled propagation so ignore event
            if (WebDesigner3Plugin.DEBUG_EVENTS) {
                System.out.println(
                        "-----> EVENT PROPAGATION DISABLED ---> "
                        + "EditorNodeInserted event propagation disabled for:-->");
                nsIDOMNode insertedNode = theInsertionEvent.getInsertedNode();
                System.out.println("Inserted Node=" + insertedNode.getNodeName() 
                        +" parentNode=" + parentNode.getNodeName() + "<---");
            }
            return;
        }
        nsIDOMNode insertedDesignNode = theInsertionEvent.getInsertedNode();
        nsIDOMNode parentDesignNode = theInsertionEvent.getParentNode();
        getWebDesigner().handleDesignNodeInserted(insertedDesignNode, parentDesignNode);        
    }
    
    /**
     * Finds the lowest common ancestor by walking node1's chain, including node1 itself, looking
     * for node2, and retrying with node2's parent when it is not found. Example: for a text node
     * in p in body, and a div in body, the div is not on the text's chain, so it retries with body
     * and returns body. A null argument yields the other node; if node2 climbs to null without a
     * match, the result is node1.
     */
    private nsIDOMNode commonParent(nsIDOMNode node1, nsIDOMNode node2) {
        nsIDOMNode commonParent = null;
        if (node1 == null)
            commonParent = node2;
        else if (node2 == null)
            commonParent = node1;
        else {
            nsIDOMNode parent = node1;
            while (parent != null) {
                if (parent.equals(node2)) {
                    commonParent = parent;
                    break;
                }
                parent = parent.getParentNode();
            }
            if (commonParent == null) {
                commonParent = commonParent(node1, node2.getParentNode());
            }
        }
        return commonParent;
    }
    
    /* (non-Javadoc)
     * @see com.privavik.eclipse.webdesigner3.design.IDesignEditorListener#editorNodeRemoved
     * (com.privavik.eclipse.webdesigner3.design.DOMNodeRemovedEvent)
     */
    public void editorNodeRemoved(DOMNodeRemovedEvent theRemovalEvent) {
        // Same cancel tracking as insertion, using the removed node's former parent.
        if (!isEventPropogationEnabled()) {
            nsIDOMNode parentNode = theRemovalEvent.getParentNode();
            if (cancellingChanges) {
                cancelRoot = commonParent(cancelRoot, parentNode);
            }
            //disabled propagation so ignore event
            if (WebDesigner3Plugin.DEBUG_EVENTS) {
                System.out.println("-----> EVENT PROPAGATION DISABLED ---> "
                        + "EditorNodeRemoved event propagation disabled for:-->");
                nsIDOMNode removedNode = theRemovalEvent.getRemovedNode();
                System.out.println("Remove Node=" + removedNode.getNodeName() 
                        +" parentNode=" + parentNode.getNodeName() + "<---");
            }
            return;
        }
        nsIDOMNode removedDesignNode = theRemovalEvent.getRemovedNode();
        nsIDOMNode parentDesignNode = theRemovalEvent.getParentNode();
        getWebDesigner().handleDesignNodeRemoved(removedDesignNode, parentDesignNode);        
    }
    
    /* (non-Javadoc)
     * @see com.privavik.eclipse.webdesigner3.design.IDesignEditorListener#editorCharacterDataModified
     * (com.privavik.eclipse.webdesigner3.design.DOMTextChangedEvent)
     */
    public void editorCharacterDataModified(DOMTextChangedEvent theTextChangedEvent) {
        // During a cancel, the event's related node stands in as the parent for widening
        // cancelRoot.
        if (!isEventPropogationEnabled()) {
            nsIDOMNode parentNode = theTextChangedEvent.getRelatedNode();
            if (cancellingChanges) {
                cancelRoot = commonParent(cancelRoot, parentNode);
            }
            //disabled propagation so ignore event
            if (WebDesigner3Plugin.DEBUG_EVENTS) {
                System.out.println("-----> EVENT PROPAGATION DISABLED ---> "
                        + "EditorCharacherDataModified event propagation disabled for:-->");
                nsIDOMNode targetNode = theTextChangedEvent.getTargetNode();
                System.out.println(targetNode.getNodeValue() + "<---");
            }
            return;
        }
        
        //check if target node is a text node
        nsIDOMNode targetNode = theTextChangedEvent.getTargetNode();
        // Only changes whose target is a text node are forwarded; others are dropped.
        if (!DOMUtil.isTextNode(targetNode)) return;
        
        nsIDOMText modifiedDesignText = theTextChangedEvent.getChangedTextNode();
        getWebDesigner().handleDesignTextModified(modifiedDesignText, theTextChangedEvent.getNewValue());
    }
    
    /* (non-Javadoc)
     * @see com.privavik.eclipse.webdesigner3.design.IDesignEditorListener#editorAttrModified(org.mozilla.interfaces.nsIDOMMutationEvent)
     */
    public void editorAttrModified(nsIDOMMutationEvent theAttrModifiedEvent) {
        // Attribute changes also widen cancelRoot during a cancel, through the related node.
        if (!isEventPropogationEnabled()) {
            nsIDOMNode parentNode = theAttrModifiedEvent.getRelatedNode();
            if (cancellingChanges) {
                cancelRoot = commonParent(cancelRoot, parentNode);
            }
            //UI disabled, so ignore event.
            return;
        }
        
        // When the editor has an edit description pending but no edit action running, one is
        // started before the change is forwarded.
        if (mozillaEditor != null 
                && !mozillaEditor.isEditActionRunning()
                && mozillaEditor.getEditActionDescription() != null) {
            mozillaEditor.editActionStarted(null);
        }
        
        // getAttrChange is the DOM mutation event code that tells whether the attribute was
        // modified, added or removed; it is passed through unchanged.
        nsIDOMNode attrModifiedDesignNode = XPCOMUtil.getTargetNode(theAttrModifiedEvent);
        String attrName = theAttrModifiedEvent.getAttrName();
        String newAttrVal = theAttrModifiedEvent.getNewValue();
        getWebDesigner().handleDesignNodeAttrModified(attrModifiedDesignNode,
        		attrName, newAttrVal, theAttrModifiedEvent.getAttrChange());
    }
    
    public void editorSelectionChanged(nsIDOMDocument doc, nsISelection theSelection, short theReason) {
        // No ranges does nothing. One range is forwarded alone; several pass only the first and
        // last, e.g. ranges 0 and 2 of three.
        if (!isEventPropogationEnabled()) return;
        int rangeCount = theSelection.getRangeCount();
        if (rangeCount == 1) {
            nsIDOMRange range = theSelection.getRangeAt(0);
            getWebDesigner().handleDesignSelectionChanged(range);
        } else if (rangeCount > 1) {
            getWebDesigner().handleDesignSelectionChanged(
                    theSelection.getRangeAt(0), 
                    theSelection.getRangeAt(rangeCount - 1));
        }
    }
    
    /* (non-Javadoc)
     * @see com.privavik.eclipse.webdesigner3.AbstractEditSystem#setEventPropogationEnabled(boolean)
     */
    public void setEventPropogationEnabled(boolean theEventPropogationEnabled) {
        // The flag is pushed to the Mozilla editor as well, so both layers filter events in step.
        super.setEventPropogationEnabled(theEventPropogationEnabled);
        if (mozillaEditor != null) {
            mozillaEditor.setEventPropogationEnabled(theEventPropogationEnabled);
        }
    }
    
    /**
     * Replaces the source editor's selection with theHTML, or inserts it at the caret when the
     * length is zero. For a selection at offset 10 with length 5, offsets 10 to 15 are replaced;
     * then the span from 10 of the HTML's length is formatted, and the node found at offset 11 is
     * formatted as well.
     */
    public void insertHTMLSrcAtSelection(final String theHTML, 
            final String theHTMLDescription)  {
        StructuredTextEditor editor = getWebDesigner().getSourceEditor();
        Point selectionRange = editor.getTextViewer().getSelectedRange();
        
        final int startOffset = selectionRange.x;
        final int endOffset = startOffset + selectionRange.y;
        ModelOperation operation = 
            new ModelOperation(editor) {
                protected Object runOperation(IDOMModel model) {
                    try {
                        // Beginning a recording and announcing the change wraps the replace and
                        // both format passes as one labelled model change.
                        model.beginRecording(model, theHTMLDescription); 
                        model.aboutToChangeModel();
                        model.getStructuredDocument().replace(
                                startOffset, endOffset - startOffset, theHTML);
                        IStructuredFormatProcessor formatProcessor = 
                            new HTMLFormatProcessorImpl();
                        formatProcessor.formatDocument(
                            model.getStructuredDocument(), 
                            startOffset, theHTML.length());
                        // Looks up the region covering the character just after the insertion
                        // start, and reformats it when that region is a DOM Node.
                        IndexedRegion region = 
                            model.getIndexedRegion(
                                startOffset + 1);
                        if (region instanceof Node) {
                            new HTMLFormatter().format(
                                    (Node) region);
                        }
                    } catch (BadLocationException ex) {
                        WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
                    } catch (IOException ex) {
                        WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
                    } catch (CoreException ex) {
                        WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
                    } finally {
                        // In finally, so the model change and recording are closed even when an
                        // exception was logged, leaving the model out of recording state.
                        model.changedModel();
                        model.endRecording(model);
                    }
                    return null;
                }                
        };
        operation.run();
    }
    
    
    private void checkSynchronization() {
        // On a click in the design view, an unsynchronized designer is resynchronized under a busy
        // cursor.
        if (mozillaEditor != null && !getWebDesigner().isSynchronized()) {
            BusyIndicator.showWhile(
                    mozillaEditor.getDisplay(),
                    new Runnable() {
                        public void run() {
                            getWebDesigner().setSynchronized(true);}
                        });
        }
    }
    
    /**
     * True from startCanceledChanges to endCanceledChanges; the mutation handlers read it to
     * decide whether to track cancelRoot.
     */
    private boolean cancellingChanges = false;
    
    public void startCanceledChanges() {
        // Propagation is switched off first, so design mutations from here on only feed
        // cancelRoot.
        setEventPropogationEnabled(false);
        cancellingChanges = true;
    }
    
    // re-sync the DOM & ignore all events inbetween...
    public void endCanceledChanges() {
        // Maps cancelRoot to its source node and resyncs that design subtree from source, which
        // discards the design-side changes. A DOMException is logged, and cancelRoot is still
        // reset and propagation turned back on.
        cancellingChanges = false;
        DOMCoordinator domCoordinator = getWebDesigner().getDomCoordinator();
        Node sourceRoot = domCoordinator.getSourceNodeForDesignNode(cancelRoot);
        try {
            domCoordinator.syncDesignForSourceStructureModification(sourceRoot);
        } catch (DOMException ex) {
            WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
        }
        cancelRoot = null;
        setEventPropogationEnabled(true);
        
    }
    
    
    public void editActionFinished() {
        // Closes the source model recording that editActionStarted opened with this as requester;
        // the two calls must pair.
        getSrcEditSystem().getSourceModel().endRecording(this);
        if (WebDesigner3Plugin.DEBUG_EDITACTION_DOMSYNC) {
            nsIDOMNode designBody = XPCOMUtil.getDOMNode(
                    XPCOMUtil.getDOMHTMLDocument(
                            getMozillaEditor().getDOMDocument()).getBody());
            Node sourceBody = 
                getDOMCoordinator().getSourceNodeForDesignNode(designBody);
            // Debug check that compares the source and design body trees after each edit action
            // and shows an error dialog when they differ.
            if (!DOMUtil.nodeTreesEqual(sourceBody, designBody)) {
                System.out.println("DOM Sync: source/design body node out of sync after editaction.");
                MessageDialog.openError(UIUtil.getActiveShell(),
                        Messages.DesignEditSystem_title_dom_sync_error_dialog, 
                        Messages.DesignEditSystem_message_dom_sync_error_dialog);
            } else {
                System.out.println("DOM Sync: source/design body node trees are equal after editaction.");
            }
        }
    }
    
    
    public void editActionStarted(String theEditDescription) {
        SourceEditSystem srcEditSystem = getSrcEditSystem();
        ISelection selection = srcEditSystem.getSourceEditor().getSelectionProvider().getSelection();
        
        // The offset stays -1 and the length 0 when the selection is empty or not a text
        // selection; these values go to beginRecording.
        int selectionStart = -1;
        int selectionLength = 0;
        if (!selection.isEmpty() && selection instanceof ITextSelection) {
            ITextSelection textSelection = (ITextSelection) selection;
            selectionStart = textSelection.getOffset();
            selectionLength = textSelection.getLength();
        }
        
        boolean keep = srcEditSystem.isEventPropogationEnabled();
        // The source selection is cleared with propagation off so the change does not travel to
        // the design view. Propagation is turned back on only if it was on before.
        srcEditSystem.setEventPropogationEnabled(false);
        srcEditSystem.getSourceEditor().getTextViewer().setSelection(new TextSelection(0,0),false);  //take away the source selection
        if (keep) srcEditSystem.setEventPropogationEnabled(true);
        srcEditSystem.getSourceModel().beginRecording(this, theEditDescription, selectionStart, selectionLength);
    }
    
    
    
    public DynamicBindingManager getBindingManager() {
        return bindingManager;
    }
    
    
    private SourceEditSystem getSrcEditSystem() {
        return getWebDesigner().getSrcEditSystem();
    }
    
    
    public void mouseClicked(MozBrowser theEditor) {
        // Any click in the design view triggers a synchronization check.
        checkSynchronization();
    }
    
    
    public void editorNodeRebuildChildren(nsIDOMNode theRebuildNode) {
        // Rebuild events are forwarded only with propagation on; unlike the other mutation
        // handlers, they do not widen cancelRoot during a cancel.
        if (!isEventPropogationEnabled()) return;
        getWebDesigner().handleDesignNodeRebuildChildren(theRebuildNode);        
    }
    
    private void warnAboutDesignViewNotEditable() {
        // Posted on the display queue, so the dialog opens later on the UI thread instead of
        // inside synchronize.
        SWTUtil.postOnDisplayQueue(new Runnable() {
            public void run() {
                MessageDialog.openWarning(
                        UIUtil.getActiveShell(), 
                        Messages.DesignEditSystem_design_mode_unavailable_title, 
                        Messages.DesignEditSystem_design_mode_unavailable_message);
                }});
    }
    
    
}
