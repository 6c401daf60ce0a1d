/*
 * Keeps a source DOM from the structured text editor and a Mozilla design DOM in step, rebuilding
 * or patching each side from the other. A bidirectional map pairs each mapped source node with its
 * design counterpart. synchronizeDOMsFromSource fills that map with a full rebuild and must run
 * before the incremental sync methods, which look up counterparts in it and translate tag names,
 * attributes, text escaping and node kinds the design side cannot hold directly. Selections are
 * converted both ways between source text offsets and design ranges. A document listener keeps the
 * source change in progress, which the structure sync hands to EventOptimizer to skip or defer
 * rebuilds.
 */
package com.privavik.eclipse.webdesigner3;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.bindings.DynamicBindingManager;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;
import com.privavik.eclipse.webdesigner3.dnd.FileDropAction;
import com.privavik.eclipse.webdesigner3.event.optimization.EventOptimizer;
import com.privavik.eclipse.webdesigner3.src.SourceEditSystem;
import com.privavik.eclipse.webdesigner3.util.DOMUtil;
import com.privavik.eclipse.webdesigner3.util.StringEscapeUtils;
import com.privavik.eclipse.webdesigner3.util.WebDesigner3Util;
import com.privavik.eclipse.webdesigner3.util.XPCOMUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jst.jsp.core.internal.domdocument.ElementImplForJSP;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.sse.core.internal.provisional.IndexedRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMText;
import org.mozilla.interfaces.nsIDOMComment;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMDocumentType;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNamedNodeMap;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsIDOMText;
import org.mozilla.xpcom.XPCOMException;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Each instance serves one WebDesigner3. The constructor registers a listener on its source edit
 * system and dispose removes it again. After dispose the node map is null, so map-based calls
 * cannot be used.
 */
public class DOMCoordinator {
	/**
	 * Milliseconds between timer checks for a deferred rebuild. The Runnable in
	 * syncDesignForSourceStructureModification keeps re-arming at this interval until its separate
	 * 1000 ms quiet window has passed.
	 */
	private static final int DEFER_DELAY = 500;

	/**
	 * MessageFormat pattern used by the printDebug overloads: {0} is the header, {1} the node name
	 * and {2} the node text between the arrow markers.
	 */
	private static final String DEBUG_PATTERN = "{0}: {1} -->{2}<--";

	static final String UNSUPPORTED_TAG = "wd3_unsupported";
	/**
	 * Static, so it is shared by every instance in the JVM; nextCustomTagSequence hands out its
	 * current value and then advances it, starting from 1.
	 */
	private static long customTagSequence = 1;

	/**
	 * Source Node keys to design nsIDOMNode values. As a DualHashBidiMap it keeps the pairing
	 * one-to-one: putting a design node already mapped to another source node drops the older
	 * pair, so re-mapping after a rebuild replaces stale entries instead of adding duplicates.
	 */
	private DualHashBidiMap nodeMap = null;

	private WebDesigner3 webDesigner;

	/**
	 * Attribute names that setSourceElementAttribute never writes into the source DOM, filled in
	 * the static block.
	 */
	private static final HashSet ignoredSourceAttrs = new HashSet();

	/**
	 * Lowercase element local name mapped to a flat array of attribute name and value pairs that
	 * are not written to source; an empty value in a pair matches any value.
	 */
	private static final Map ignoredSourceAttrVals;

	/**
	 * Design-side attribute names that setDesignElementAttribute drops; the static block fills it
	 * from an empty array, so as initialized nothing is dropped here.
	 */
	private static final HashSet ignoredDesignAttrs;

	/**
	 * Lowercase source tag names that get the design tag wd3_alias, with the real name kept in
	 * wd3_tagname so the source element can be recreated.
	 */
	private static final HashSet aliasedDesignElements;

	/**
	 * Source attribute name to design attribute name. Being bidirectional, getDesignAttrFor reads
	 * it forward and getSourceAttrFor reads it backward, so each alias must stay unique.
	 */
	private static final DualHashBidiMap aliasedDesignAttrs;

	/**
	 * Attribute name set to "true" on design elements that have no source element of their own,
	 * such as the wrappers made by addSyntheticDesignNodesToDocument.
	 */
	public static final String ME_SYNTHETIC = "mesynthetic";

	/**
	 * The listener must be removed through dispose, because the source edit system keeps a
	 * reference to this coordinator's listener.
	 */
	public DOMCoordinator(WebDesigner3 theWebDesigner) {
		this.webDesigner = theWebDesigner;
		this.nodeMap = new DualHashBidiMap();
		final SourceEditSystem srcEditSystem = theWebDesigner
				.getSrcEditSystem();
		srcEditSystem.addDocumentListener(iTextListener);
	}

	/**
	 * Brackets every source text change: lastTextEvent holds the event from
	 * documentAboutToBeChanged until documentChanged clears it. Structure-change callbacks that
	 * run during the change can then pass it to EventOptimizer, and outside a change it is null.
	 */
	private IDocumentListener iTextListener = new IDocumentListener() {
		public void documentChanged(DocumentEvent event) {
			lastTextEvent = null;
		}

		public void documentAboutToBeChanged(DocumentEvent event) {
			lastTextEvent = event;
		}
	};
	protected DocumentEvent lastTextEvent;

	/**
	 * Full rebuild of the design DOM from the source DOM. An html element found at or below the
	 * source root is built under the existing design root; otherwise every top-level source node
	 * is copied, wrapped in synthetic html, HEAD and BODY elements, and the source document itself
	 * is mapped to that BODY.
	 */
	public void synchronizeDOMsFromSource() {
		// Every old pair points at design nodes that the next step removes, so the map is emptied
		// before anything is rebuilt.
		this.nodeMap.clear();
		// get the start design node
		nsIDOMDocument designDocument = getDesignEditSystem()
				.getDesignDocument();
		nsIDOMElement designRootElement = designDocument
				.getDocumentElement();
		// The design root element itself is kept and only emptied, so the rebuilt children are
		// appended to a clean root instead of next to the previous tree.
		DOMUtil.removeChildNodes(XPCOMUtil
				.getDOMNode(designRootElement));
		// determine if source DOM is rooted or not
		IDOMDocument sourceDocument = this.getSrcEditSystem().getSourceDocument();
		Element sourceRootElement = sourceDocument
				.getDocumentElement();
		boolean isSourceUnrooted = false;
		// A source document with no element, or whose elements contain no html element, takes the
		// unrooted path below.
		if (sourceRootElement != null) {
			// we have root source element, let's make sure if it's html
			// element
			if (DOMUtil.isHtmlNode(sourceRootElement)) {
				buildDesignDOMfromSource(sourceRootElement, designRootElement);
			} else {
				// let's try to find html element start from root element
				Element sourceHtmlElement = DOMUtil
						.findHTMLElement(sourceRootElement);
				if (sourceHtmlElement != null) {
					buildDesignDOMfromSource(sourceHtmlElement,
							designRootElement);
				} else {
					// no html element found, treat the source as unrooted
					isSourceUnrooted = true;
				}
			}
		} else {
			isSourceUnrooted = true;
		}

		if (isSourceUnrooted) {
			this.synchronizeDOMsFromUnrootedSource(sourceDocument,
					designRootElement);
			// do our magic for html, head and body elements
			this.addSyntheticDesignNodesToDocument(designDocument);
			// map all nodes to be able to sync later
			if (designRootElement.hasChildNodes()) {
				// Mapping the source Document to the synthetic BODY gives design nodes inserted
				// into that BODY a mapped parent. syncSourceForDesignNodeInsertion then sees the
				// Document as the source parent and uses it as the owner document.
				nsIDOMNodeList children = designRootElement.getChildNodes();
				nsIDOMNode cur = children.item(0);
				while (cur != null) {
					if (DOMCoordinatorUtils.isDesignElementSynthetic(cur)) {
						// we are interested in BODY element only
						if ("BODY".equalsIgnoreCase(cur.getNodeName())) {
							this.mapNodes(sourceDocument, cur);
						}
					}
					cur = cur.getNextSibling();
				}
			}
		}
	}

	/**
	 * Scans the root's children for the first html, HEAD and BODY, then makes sure the content
	 * sits in html > HEAD + BODY. Missing wrappers are created as synthetic elements: a new html
	 * takes over all root children and replaces the root, HEAD is put first, and a new BODY takes
	 * every child after HEAD. A child whose name ends in ":view" stops the method before anything
	 * changes.
	 */
	private void addSyntheticDesignNodesToDocument(nsIDOMDocument theDesignDocument) {
		// wraps the design content into html, HEAD and BODY elements where
		// they are missing
		nsIDOMElement designRootElement = theDesignDocument
			.getDocumentElement();
	
		String rootNodeName = designRootElement.getTagName();
		boolean htmlTagIsRoot = DOMUtil.isHtmlRootNode(rootNodeName);
	
		// -1 means the element has not been found; the index checks further down rely on that
		// value.
		int htmlTagChildIndex = -1;
		int bodyTagChildIndex = -1;
		int headTagChildIndex = -1;
	
		nsIDOMNodeList rootChildren = null;
		long rootChildrenCount = 0;
		if (designRootElement.hasChildNodes()) {
			rootChildren = designRootElement.getChildNodes();
			rootChildrenCount = rootChildren.getLength();
			// Only the first html, HEAD and BODY child is recorded; a later duplicate falls
			// through to the ":view" test instead.
			for (int i = 0; i < rootChildrenCount; i++) {
				nsIDOMNode currentChild = rootChildren.item(i);
				String currentChildName = currentChild.getNodeName();
				if (htmlTagChildIndex == -1
					&& DOMUtil.isHtmlRootNode(currentChildName)) {
					htmlTagChildIndex = i;
				} else if (headTagChildIndex == -1
					&& "HEAD".equalsIgnoreCase(currentChildName)) {
					headTagChildIndex = i;
				} else if (bodyTagChildIndex == -1
					&& "BODY".equalsIgnoreCase(currentChildName)) {
					bodyTagChildIndex = i;
				} else if (currentChildName.endsWith(":view")) {
					// this case is for jsf pages with view tag associated
					return;
				}
			}
		}
	
		// determine the html node
	
		nsIDOMNodeList htmlNodeChildren = null;
		long htmlChildrenCount = 0;
		nsIDOMElement htmlElement = null;
	
		// Three cases follow: no html anywhere, an html child under a non-html root, or a root
		// that is html itself.
		if (!htmlTagIsRoot) {
			if (htmlTagChildIndex == -1) { // no htmlTagChildIndex has been found
										   // so we have to create a new one
				htmlElement = createSyntheticDesignElement(
					"html", theDesignDocument);
				// Each pass takes item(0) because removing a child shifts the live list left, so
				// rootChildrenCount passes move every child in order: children [a, b, c] move a,
				// then b, then c.
				for (int i = 0; i < rootChildrenCount; i++) {
					nsIDOMNode currentChild = rootChildren.item(0);
					designRootElement.removeChild(currentChild);
					htmlElement.appendChild(currentChild);
				}
				// The new html element replaces the old root in the root's parent, so the old root
				// leaves the document with no children.
				designRootElement.getParentNode().replaceChild(htmlElement,
					designRootElement);
				htmlNodeChildren = htmlElement.getChildNodes();
				htmlChildrenCount = htmlNodeChildren.getLength();
			} else {
				htmlElement = XPCOMUtil
					.getDOMElement(rootChildren.item(htmlTagChildIndex));
				htmlNodeChildren = htmlElement.getChildNodes();
				htmlChildrenCount = htmlNodeChildren.getLength();
				// Inside an existing html child, HEAD and BODY are looked up again among that
				// element's children, overwriting the indexes found at root level when a match
				// exists.
				for (int i = 0; i < htmlChildrenCount; i++) {
					nsIDOMNode currentChild = htmlNodeChildren.item(i);
					String curChildName = currentChild.getNodeName();
					if ("HEAD".equalsIgnoreCase(curChildName)) {
						headTagChildIndex = i;
					} else if ("BODY".equalsIgnoreCase(curChildName)) {
						bodyTagChildIndex = i;
					}
				}
			}
		} else {
			htmlElement = designRootElement;
			htmlNodeChildren = rootChildren;
			htmlChildrenCount = rootChildrenCount;
		}
	
		nsIDOMElement headElement = null;
	
		// determine head element
		if (headTagChildIndex == -1) {
			// so we have to create a new one
			headElement = createSyntheticDesignElement(
				"HEAD", theDesignDocument);
			// With no children the HEAD is appended; otherwise it goes in front of the first
			// child, so it is always at index 0.
			if (htmlChildrenCount == 0) {
				htmlElement.appendChild(headElement);
			} else {
				htmlElement.insertBefore(headElement, htmlElement
					.getFirstChild());
			}
	
			// HEAD now sits at index 0 and pushes every other child one step right. Example:
			// [text, BODY] with body index 1 becomes [HEAD, text, BODY] with body index 2.
			headTagChildIndex = 0;
			htmlChildrenCount++;
			if (bodyTagChildIndex >= 0) {
				bodyTagChildIndex++;
			}
	
		} else {
			headElement = XPCOMUtil.getDOMElement(htmlNodeChildren
				.item(headTagChildIndex));
		}
	
		// determine body node
		nsIDOMElement bodyElement = null;
		// The new BODY takes every child that follows HEAD and is then appended last. Example:
		// [HEAD, p, div], count 3, bodyIndex 1 moves item(1) twice, p then div, giving [HEAD,
		// BODY[p, div]].
		if (bodyTagChildIndex == -1) {
			bodyElement = createSyntheticDesignElement(
				"BODY", theDesignDocument);
	
			// The HEAD step above has set headTagChildIndex by now, so BODY content starts right
			// after HEAD; children in front of an existing HEAD stay outside BODY.
			int bodyIndex = (headTagChildIndex > -1) ? (headTagChildIndex + 1)
				: 0;
			if (bodyIndex < htmlChildrenCount) {
				for (int i = bodyIndex; i < htmlChildrenCount; i++) {
					// Indexing with bodyIndex on every pass works like item(0) above: each removal
					// shifts the next child into that slot.
					nsIDOMNode curChild = htmlNodeChildren.item(bodyIndex);
					htmlElement.removeChild(curChild);
					bodyElement.appendChild(curChild);
				}
			}
	
			htmlElement.appendChild(bodyElement);
		} else {
			bodyElement = XPCOMUtil.getDOMElement(htmlNodeChildren
				.item(bodyTagChildIndex));
		}
	}

	/**
	 * Creates the element and marks it with ME_SYNTHETIC before returning it, so callers always
	 * get a marked element.
	 */
	private nsIDOMElement createSyntheticDesignElement(String theElementName,
			nsIDOMDocument theDesignDocument) {
		nsIDOMElement synElement = theDesignDocument
				.createElement(theElementName);
		this.markDesignElementSynthetic(synElement);
		return synElement;
	}

	/**
	 * Copies each top-level source node except the DTD under the design root, mapping each pair.
	 * Element subtrees are built before addDesignBehaviors runs on their top element, so the
	 * behaviors see a complete subtree. Returns true on every path.
	 */
	private boolean synchronizeDOMsFromUnrootedSource(
			IDOMDocument theSourceDocument, nsIDOMElement theDesignRootElement) {

		NodeList sourceDocumentChildren = theSourceDocument.getChildNodes();
		int sourceDocumentChildrenCount = sourceDocumentChildren.getLength();
		for (int i = 0; i < sourceDocumentChildrenCount; i++) {
			Node currentSourceChild = sourceDocumentChildren.item(i);

			// ignore DTD
			if (currentSourceChild.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
				continue;
			}

			nsIDOMNode currentDesignChild = createDesignNodeFromSource(
					currentSourceChild, theDesignRootElement
							.getOwnerDocument());

			// Nodes that produce nothing on the design side, such as text inside script or a
			// doctype, are skipped entirely and left unmapped.
			if (currentDesignChild == null) {
				continue;
			}

			this.mapNodes(currentSourceChild, currentDesignChild);

			theDesignRootElement.appendChild(currentDesignChild);
			if (currentDesignChild.getNodeType() == Node.ELEMENT_NODE) {
				// children are built before the behaviors of the parent
				// are added
				this.buildDesignDOMChildren(currentSourceChild,
						currentDesignChild);
			}

			// add interactive features to the page.
			if (currentSourceChild instanceof Element) {
				this.addDesignBehaviors((Element) currentSourceChild, XPCOMUtil
						.getDOMElement(currentDesignChild));
			}
		}

		// In this mode the design root stands for no single source element, so it gets the
		// synthetic marker.
		this.markDesignElementSynthetic(theDesignRootElement);
		return true;
	}

	private void markDesignElementSynthetic(
			nsIDOMElement theDesignElement) {
		theDesignElement.setAttribute(ME_SYNTHETIC, "true");
	}

	/**
	 * Reuses the existing design root for the source html element: the pair is mapped and only the
	 * children are built. The source root's own attributes are not copied, though
	 * buildDesignDOMChildren still applies setCustomAttributesIfNeeded to it.
	 */
	private void buildDesignDOMfromSource(Element theSourceRootElement,
			nsIDOMElement theDesignRootElement) {
		this.mapNodes(theSourceRootElement, theDesignRootElement);
		this.buildDesignDOMChildren(theSourceRootElement, XPCOMUtil
				.getDOMNode(theDesignRootElement));
	}

	/**
	 * Depth-first copy of the source children of theSourceNode under theDesignNode. Each child is
	 * created, mapped, appended and recursed into; then its behaviors are added, and once all
	 * children are done the custom attributes of the parent are set. The recursion also runs for a
	 * null design node, which only works for source children that have no children of their own,
	 * such as text.
	 */
	private boolean buildDesignDOMChildren(Node theSourceNode,
			nsIDOMNode theDesignNode) {
		NodeList sourceElementChildren = theSourceNode.getChildNodes();
		int nodeCnt = sourceElementChildren.getLength();
		if (WebDesigner3Plugin.DEBUG_DOM) {
			printDebug("Source node", theSourceNode);
			printDebug("Desgin node", theDesignNode);
			System.out.println("Source children count: " + nodeCnt);
		}
		for (int i = 0; i < nodeCnt; i++) {
			Node sourceNode = sourceElementChildren.item(i);
			nsIDOMNode newDesignNode = createDesignNodeFromSource(
					sourceNode, theDesignNode.getOwnerDocument());
			// mapNodes ignores the call when either node is null, so ignored script text and
			// similar nodes stay out of the map.
			this.mapNodes(sourceNode, newDesignNode);
			// A failed append is logged and the loop continues with the next child, so one
			// rejected node does not stop the rebuild; the pair stays in the map even when the
			// append failed.
			try {
				if (newDesignNode != null) {
					theDesignNode.appendChild(newDesignNode);
				}
			} catch (Exception ex) {
				WebDesigner3Plugin
						.getDefault()
						.getLog()
						.log(
								new Status(
										Status.ERROR,
										WebDesigner3Plugin.getDefault()
												.getBundle().getSymbolicName(),
										0,
										"Could not appendChild "
												+ newDesignNode.getNodeName()
												+ " to node "
												+ theDesignNode.getNodeName(),
										ex));
			}

			if (WebDesigner3Plugin.DEBUG_DOM) {
				System.out.println("Child #" + (i + 1) + " of " + nodeCnt
						+ " Parent: " + theSourceNode + " child: " + sourceNode);
			}

			if (!this.buildDesignDOMChildren(sourceNode, newDesignNode)) {
				return false;
			}

			if (sourceNode instanceof Element) {
				this.addDesignBehaviors((Element) sourceNode, XPCOMUtil
						.getDOMElement(newDesignNode));
			}
		}

		// set custom attributes if source node is non-text like image,div etc.
		if (DOMUtil.isElementNode(theSourceNode)) {
			this.setCustomAttributesIfNeeded((Element) theSourceNode,
					XPCOMUtil.getDOMElement(theDesignNode));
		}

		return true;
	}

	/**
	 * Mirror of buildDesignDOMChildren for the design-to-source direction: each design child
	 * becomes a source node that is mapped, appended and, for elements only, recursed into. Null
	 * results, such as the comments that hold script, CDATA or PI data, are skipped with their
	 * subtree.
	 */
	private boolean buildSourceDOMChildren(nsIDOMNode theDesignNode,
			Node theSourceNode) {
		nsIDOMNodeList designElementChildren = theDesignNode.getChildNodes();
		int nodeCnt = (int) designElementChildren.getLength();
		for (int i = 0; i < nodeCnt; i++) {
			nsIDOMNode designNode = designElementChildren.item(i);
			// A W3C Document returns null from getOwnerDocument, so a Document parent is used
			// directly as the factory for new nodes.
			Document sourceOwnerDocument = null;
			if (theSourceNode instanceof Document) {
				sourceOwnerDocument = (Document) theSourceNode;
			} else {
				sourceOwnerDocument = theSourceNode.getOwnerDocument();
			}
			Node newSourceNode = this.createSourceNodeFromDesign(
					designNode, sourceOwnerDocument);
			this.mapNodes(newSourceNode, designNode);
			if (newSourceNode != null) {
				theSourceNode.appendChild(newSourceNode);
				if (this.shouldBuildSourceChildrenFor(designNode)) {
					if (!this.buildSourceDOMChildren(designNode, newSourceNode)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Only element design nodes are recursed into; text and comments have no children to copy.
	 */
	private boolean shouldBuildSourceChildrenFor(nsIDOMNode theDesignNode) {
		if (theDesignNode != null
				&& theDesignNode.getNodeType() == Node.ELEMENT_NODE) {
			return true;
		}

		return false;
	}

	/**
	 * A pair with a null side is never stored; the DEBUG_DOM flag only controls whether it is
	 * reported.
	 */
	private void mapNodes(Node theSourceNode, nsIDOMNode theDesignNode) {
		if (theSourceNode != null && theDesignNode != null) {
			this.nodeMap.put(theSourceNode, theDesignNode);
		} else {
			if (WebDesigner3Plugin.DEBUG_DOM) {
				System.err.println("nodes were null: [source, "
						+ theSourceNode + "], [" + theDesignNode + "]");
			}
		}
	}

	/**
	 * Removes the pair by its source key; the bidi map drops the reverse entry too, so the design
	 * argument is not needed for the lookup.
	 */
	private void unmapNodes(Node theSourceNode, nsIDOMNode theDesignNode) {
		this.nodeMap.remove(theSourceNode);
	}

	/**
	 * Reverse lookup through the bidi map; returns null for unmapped design nodes, which many sync
	 * methods treat as "nothing to do".
	 */
	public Node getSourceNodeForDesignNode(nsIDOMNode theDesignNode) {
		return (Node) this.nodeMap.getKey(theDesignNode);
	}

	public nsIDOMNode getDesignNodeForSourceNode(Node theSourceNode) {
		return (nsIDOMNode) this.nodeMap.get(theSourceNode);
	}

	/**
	 * Picks the design representation by node type. Node kinds the design document cannot hold,
	 * such as CDATA, entity references and processing instructions, become wd3_ elements that
	 * createSpecialSourceNode turns back. A type not listed, such as a Document, throws a
	 * RuntimeException.
	 */
	private nsIDOMNode createDesignNodeFromSource(Node theSourceNode,
			nsIDOMDocument theDesignDocument) {
		nsIDOMNode newDesignNode = null;
		switch (theSourceNode.getNodeType()) {
		case Node.ELEMENT_NODE: {
			Element sourceElement = (Element) theSourceNode;
			newDesignNode = this.createDesignElementFromSource(
					sourceElement, theDesignDocument);
			break;
		}
		case Node.TEXT_NODE: {
			Text sourceText = (Text) theSourceNode;
			newDesignNode = this.createDesignTextNodeFromSource(
					sourceText, theDesignDocument);
			break;
		}
		case Node.CDATA_SECTION_NODE: {
			CDATASection sourceCData = (CDATASection) theSourceNode;
			newDesignNode = this.createCDATA(sourceCData,
					theDesignDocument);
			break;
		}
		case Node.ENTITY_REFERENCE_NODE: {
			EntityReference sourceER = (EntityReference) theSourceNode;
			newDesignNode = this.createER(sourceER,
					theDesignDocument);
			break;
		}
		case Node.PROCESSING_INSTRUCTION_NODE: {
			ProcessingInstruction sourcePI = (ProcessingInstruction) theSourceNode;
			newDesignNode = this.createPI(sourcePI,
					theDesignDocument);
			break;
		}
		case Node.COMMENT_NODE: {
			Comment sourceComment = (Comment) theSourceNode;
			// "--" is replaced after escaping so the comment data cannot contain a sequence that
			// would end the comment. createSourceNodeFromDesign undoes both steps in reverse
			// order: first "&dash;" back to "--", then unescaping.
			String data = StringEscapeUtils.escapeHtml(sourceComment.getData())
					.replace("--", "&dash;"); // escape "--" inside the comment
			newDesignNode = XPCOMUtil
					.getDOMNode(theDesignDocument.createComment(data));
			break;
		}
		case Node.DOCUMENT_TYPE_NODE: {
			DocumentType sourceDT = (DocumentType) theSourceNode;
			newDesignNode = this.createDT(sourceDT, theDesignDocument);
			break;
		}
		default: {
			throw new RuntimeException("DOMCoordinator#"
					+ "createDesignNodeFromSource: Node type "
					+ DOMUtil.getPrintStringForNodeType(theSourceNode)
					+ "not supported.");
		}
		}
		return newDesignNode;
	}

	/**
	 * Copies the source doctype's node value and prefix onto the design document's existing
	 * doctype. Both paths return null, so no design node is appended or mapped for a DTD.
	 */
	private nsIDOMNode createDT(DocumentType theSourceDT,
			nsIDOMDocument theDesignDocument) {
		nsIDOMDocumentType doctype = theDesignDocument.getDoctype();
		if (doctype == null) {
			return null;
		}
		doctype.setNodeValue(theSourceDT.getNodeValue());
		String prefix = theSourceDT.getPrefix();
		if (prefix != null) {
			doctype.setPrefix(prefix);
		}
		return null;
	}

	/**
	 * The entity name goes into the entityID attribute; createSpecialSourceNode reads it back to
	 * recreate the entity reference.
	 */
	private nsIDOMNode createER(EntityReference sourceER,
			nsIDOMDocument theDesignDocument) {
		// create an element to represent the entity reference
		nsIDOMElement element = theDesignDocument
				.createElement("wd3_entityReference");
		element.setAttribute("entityID", sourceER.getNodeName());
		return XPCOMUtil.getDOMNode(element);
	}

	/**
	 * The target is stored as an attribute and the data in a child comment;
	 * createSpecialSourceNode rebuilds the instruction from both through getNestedText.
	 */
	private nsIDOMNode createPI(ProcessingInstruction sourcePI,
			nsIDOMDocument theDesignDocument) {
		// create an element to represent the processing instruction
		nsIDOMElement element = theDesignDocument
				.createElement("wd3_pi");
		element.setAttribute("target", sourcePI.getTarget());
		// use data to keep value
		DOMCoordinatorUtils.addCommentWithData(element,
				sourcePI.getData(), theDesignDocument);
		return XPCOMUtil.getDOMNode(element);
	}

	/**
	 * The section's data goes into a child comment of wd3_cdata, and createSpecialSourceNode turns
	 * it back into a CDATA section.
	 */
	private nsIDOMNode createCDATA(CDATASection sourceCData,
			nsIDOMDocument theDesignDocument) {
		// use specifc element to replace CDATA node and keep it
		nsIDOMElement element = theDesignDocument
				.createElement("wd3_cdata");

		DOMCoordinatorUtils.addCommentWithData(element,
				sourceCData.getData(), theDesignDocument);
		return XPCOMUtil.getDOMNode(element);
	}

	/**
	 * Inverse of createDesignNodeFromSource for the three node types a design tree edited in
	 * Mozilla contains. A comment holding data for a wd3_ wrapper returns null, and any other type
	 * throws a RuntimeException.
	 */
	private Node createSourceNodeFromDesign(
			nsIDOMNode theDesignNode, Document theSourceDocument) {
		Node newSourceNode = null;
		switch (theDesignNode.getNodeType()) {
		case nsIDOMNode.ELEMENT_NODE: {
			nsIDOMElement designElement = XPCOMUtil
					.getDOMElement(theDesignNode);
			newSourceNode = this.createSourceElementFromDesign(
					designElement, theSourceDocument);
			break;
		}
		case nsIDOMNode.TEXT_NODE: {
			nsIDOMText designText = XPCOMUtil
					.getDOMText(theDesignNode);
			newSourceNode = this.createSourceTextNodeFromDesign(
					designText, theSourceDocument);
			break;
		}
		case nsIDOMNode.COMMENT_NODE: {
			nsIDOMComment designComment = XPCOMUtil
					.getDOMComment(theDesignNode);
			if (!this.ignoredComment(designComment)) {
				// undo the escaping that createDesignNodeFromSource gave the comment
				newSourceNode = theSourceDocument.createComment(StringEscapeUtils
						.unescapeHtml(designComment.getData().replace("&dash;", "--")));
			}

			break;
		}
		default: {
			throw new RuntimeException("DOMCoordinator#"
					+ "createSourceNodeFromDesign: Node type "
					+ DOMUtil.getPrintStringForNodeType(theDesignNode)
					+ "not supported.");
		}
		}
		return newSourceNode;
	}

	/**
	 * True only for comments whose parent element is wd3_script, wd3_pi or wd3_cdata. Their data
	 * has already been turned back into source content by createSpecialSourceNode, so copying the
	 * comment as well would duplicate it.
	 */
	private boolean ignoredComment(nsIDOMComment designComment) {
		nsIDOMNode parentNode = designComment.getParentNode();
		boolean shouldIgnore = false;
		if (parentNode != null && parentNode.getNodeType() == Node.ELEMENT_NODE) {
			String name = parentNode.getNodeName();
			shouldIgnore = "wd3_script".equalsIgnoreCase(name)
					|| "wd3_pi".equalsIgnoreCase(name)
					|| "wd3_cdata".equalsIgnoreCase(name);
		}
		return shouldIgnore;
	}

	/**
	 * Builds the design element for a source element. script goes through createSpecialDesignNode;
	 * names containing ":" get a name from DOMCoordinatorUtils; "!" and aliased names such as
	 * iframe become wd3_alias. Any renamed element records its source tag in wd3_tagname, and JSP
	 * tags are flagged in wd3_isjsp so createSourceElementFromDesign can restore both.
	 */
	private nsIDOMNode createDesignElementFromSource(
			Element theSourceElement, nsIDOMDocument theDesignDocument) {
		nsIDOMNode node = null;

		// special processor
		node = createSpecialDesignNode(theSourceElement,
				theDesignDocument);
		if (node != null) {
			return node;
		}

		String modifiedTagName = null;
		if (theSourceElement.getTagName().indexOf(":") >= 0) {
			modifiedTagName = DOMCoordinatorUtils.getCustomTagNameForDesign(
					theSourceElement, this.getWebDesigner());
		} else if (theSourceElement.getTagName().equals("!")) {
			modifiedTagName = "wd3_alias";
		} else if (aliasedDesignElements.contains(theSourceElement
				.getTagName().toLowerCase())) {
			modifiedTagName = "wd3_alias";
		}

		nsIDOMElement designElement = theDesignDocument
				.createElement(modifiedTagName != null ? modifiedTagName
						: theSourceElement.getTagName());
		// Attributes are copied before wd3_tagname is set, so the recorded tag name wins over a
		// source attribute with the same name.
		this.copyAttributesFromSource2Design(theSourceElement,
				designElement);
		if (modifiedTagName != null) {
			designElement.setAttribute("wd3_tagname", theSourceElement
					.getTagName());
		}

		if (theSourceElement instanceof ElementImplForJSP) {
			ElementImplForJSP jspElement = (ElementImplForJSP) theSourceElement;
			if (jspElement.isJSPTag()) {
				// Mark the design element as a JSP tag
				designElement.setAttribute("wd3_isjsp", Boolean.TRUE.toString());
			}
		}

		node = XPCOMUtil.getDOMNode(designElement);
		return node;
	}

	/**
	 * Post-increment returns the current value before advancing: the first call gives "1", the
	 * next "2".
	 */
	public static String nextCustomTagSequence() {
		return String.valueOf(customTagSequence++);
	}

	/**
	 * Returns null for any element other than script, which tells the caller to build a normal
	 * element. The script's attributes are copied, and its content is kept in a comment only when
	 * the script has exactly one child; with no children or several, no comment is added.
	 */
	private nsIDOMNode createSpecialDesignNode(
			Element theSourceElement, nsIDOMDocument theDesignDocument) {
		nsIDOMNode node = null;
		if ("script".equalsIgnoreCase(theSourceElement
				.getNodeName())) {
			nsIDOMElement element = theDesignDocument
					.createElement("wd3_script");
			this.copyAttributesFromSource2Design(theSourceElement,
					element);

			NodeList childNodes = theSourceElement.getChildNodes();
			if (childNodes.getLength() == 1) {
				DOMCoordinatorUtils.addCommentWithData(element, childNodes
						.item(0).getNodeValue(), theDesignDocument);
			}

			node = XPCOMUtil.getDOMNode(element);
		}
		return node;
	}

	/**
	 * Copies each source attribute through setDesignElementAttribute, so ignored names, aliases
	 * and static bindings apply. A name that Mozilla rejects with an XPCOMException is stored as a
	 * numbered shadow pair instead. The counter starts at 1 for each element.
	 */
	private void copyAttributesFromSource2Design(
			Element theSourceElement, nsIDOMElement designElement) {
		NamedNodeMap sourceAttrs = theSourceElement.getAttributes();
		if (sourceAttrs == null) {
			return;
		}

		int shadowAttributeCount = 1;
		// set attributes of the new element to make it look like
		// original source element.
		for (int i = 0; i < sourceAttrs.getLength(); i++) {
			Node attr = sourceAttrs.item(i);
			String attrName = attr.getNodeName();
			String attrVal = attr.getNodeValue();
			try {
				this.setDesignElementAttribute(designElement, attrName,
						attrVal, theSourceElement);
			} catch (XPCOMException e) {
				shadowAttributeCount = this
						.setShadowAttributeForJSPScriptlet(designElement,
								shadowAttributeCount, attrName, attrVal, e);
			}
		}
	}

	/**
	 * Only an exception whose message contains that code after its first character leads to a
	 * shadow pair: the attribute name goes into wd3__shadow_N and its value into
	 * wd3__shadow_value_N. Example: count 1 sets wd3__shadow_1 and wd3__shadow_value_1 and returns
	 * 2. Other exceptions set nothing and return the count unchanged.
	 */
	private int setShadowAttributeForJSPScriptlet(nsIDOMElement designElement,
			int shadowAttributeCount, String attrName, String attrVal,
			XPCOMException e) {
		if (e.getMessage().indexOf("0x80530005") > 0) {
			designElement.setAttribute("wd3__shadow_"
					+ shadowAttributeCount, attrName);
			designElement.setAttribute("wd3__shadow_value_"
					+ shadowAttributeCount++, attrVal);
		}
		return shadowAttributeCount;
	}

	/**
	 * Appends the binding as an extra class, separated by a space: existing class "box" plus
	 * binding "b" gives "box b", and an empty class gives just "b".
	 */
	private void addStaticBindingForElement(nsIDOMElement theDesignElement,
			String theBinding) {
		String existingClass = theDesignElement.getAttribute("class");
		String newClass = Util.isNullOrEmpty(existingClass) ? theBinding
				: existingClass + " " + theBinding;
		if (WebDesigner3Plugin.DEBUG_CUSTOMTAGS) {
			System.out.println("Setting static binding class for element "
					+ theDesignElement.getTagName() + ": " + theBinding);
		}
		theDesignElement.setAttribute("class", newClass);
	}

	/**
	 * Special wrappers are turned back first. Any other element is created under the name in
	 * wd3_tagname when present, otherwise under its design tag name, then gets its JSP flag and
	 * its attributes back.
	 */
	private Node createSourceElementFromDesign(
			nsIDOMElement theDesignElement, Document theSourceDocument) {
		String tagName = theDesignElement.getNodeName();

		Node specialNode = createSpecialSourceNode(theDesignElement,
				theSourceDocument);

		if (specialNode == null) {
			if (theDesignElement.hasAttribute("wd3_tagname")) {
				tagName = theDesignElement.getAttribute("wd3_tagname");
			} else {
				// default
				tagName = theDesignElement.getTagName();
			}
			Element sourceElement = theSourceDocument.createElement(tagName);

			// The JSP flag can only be restored when the source document creates ElementImplForJSP
			// instances; otherwise it is dropped.
			if (Boolean.TRUE.toString().equals(
					theDesignElement.getAttribute("wd3_isjsp"))) {
				if (sourceElement instanceof ElementImplForJSP) {
					((ElementImplForJSP) sourceElement).setJSPTag(true);
				}
			}

			this.copyAttributes(theDesignElement, sourceElement);
			specialNode = sourceElement;
		}
		return specialNode;
	}

	/**
	 * Copies each design attribute through setSourceElementAttribute, which drops wd3_, Mozilla
	 * and ignored names and maps aliases back. A shadow name attribute starts with "wd3_" and is
	 * therefore dropped there, so the attribute it stands for is restored separately from its name
	 * and value pair.
	 */
	private void copyAttributes(nsIDOMElement theDesignElement,
			Element sourceElement) {
		nsIDOMNamedNodeMap designAttrs = theDesignElement.getAttributes();
		if (designAttrs == null) {
			return;
		}

		for (int i = 0; i < designAttrs.getLength(); i++) {
			nsIDOMNode attr = designAttrs.item(i);
			String attrName = attr.getNodeName();
			String attrVal = attr.getNodeValue();
			this.setSourceElementAttribute(sourceElement, attrName, attrVal);
			if (DOMCoordinatorUtils.isShadowAttr(attrName)
					&& !DOMCoordinatorUtils.isShadowAttrValue(attrName)) {
				String[] nameValue = DOMCoordinatorUtils
						.getShadowedAttrNameValue(attrName, theDesignElement);
				sourceElement.setAttribute(nameValue[0], nameValue[1]);
			}
		}
	}

	/**
	 * Returns the source node for a wd3_cdata, wd3_pi, wd3_entityReference or wd3_script design
	 * element, or null for any other element so the caller builds an ordinary element.
	 */
	private Node createSpecialSourceNode(
			nsIDOMElement theDesignElement, Document theSourceDocument) {
		Node node = null;
		String nodeName = theDesignElement.getNodeName();
		if ("wd3_cdata".equalsIgnoreCase(nodeName)) {
			String value = this.getNestedText(theDesignElement);
			node = theSourceDocument.createCDATASection(value);
		} else if ("wd3_pi".equalsIgnoreCase(nodeName)) {
			String target = theDesignElement.getAttribute("target");
			String data = this.getNestedText(theDesignElement);
			node = theSourceDocument.createProcessingInstruction(target, data);
		} else if ("wd3_entityReference".equalsIgnoreCase(nodeName)) {
			String entityName = theDesignElement
					.getAttribute("entityID");
			node = theSourceDocument.createEntityReference(entityName);
		} else if ("wd3_script".equalsIgnoreCase(nodeName)) {
			Element script = theSourceDocument
					.createElement("script");
			this.copyAttributes(theDesignElement, script);
			String nestedText = this.getNestedText(theDesignElement);
			if (nestedText != null) {
				Text text = theSourceDocument.createTextNode(nestedText);
				script.appendChild(text);
			}
			node = script;
		}
		return node;
	}

	/**
	 * Reads the data kept in the element's first child, such as the comment made by
	 * addCommentWithData, unescaped; returns null when the element has no children.
	 */
	private String getNestedText(nsIDOMElement theDesignElement) {
		nsIDOMNode childNode = theDesignElement.getChildNodes().item(0);
		if (childNode == null) {
			return null;
		}
		return StringEscapeUtils
				.unescapeHtml(childNode.getNodeValue());
	}

	/**
	 * Writes one attribute under its design alias, or under its own name when it has none. A class
	 * attribute also gets the element's static binding appended. An XPCOMException from
	 * setAttribute reaches the caller, which stores a shadow pair instead.
	 */
	private void setDesignElementAttribute(nsIDOMElement theDesignElement,
			String theAttrName, String theAttrVal, Element theSourceElement) {
		if (this.shouldIgnoreDesignAttr(theDesignElement, theAttrName,
				theAttrVal)) {
			return;
		}

		theDesignElement.setAttribute(this.getDesignAttrFor(theAttrName),
				theAttrVal);
		if ("class".equalsIgnoreCase(theAttrName)) {
			String staticBinding = DOMCoordinatorUtils
					.getStaticBindingForElement(theSourceElement, this
							.getWebDesigner());
			if (!Util.isNullOrEmpty(staticBinding)) {
				this.addStaticBindingForElement(theDesignElement,
						staticBinding);
			}
		}
	}

	/**
	 * Writes one attribute back to source, unless shouldIgnoreSourceAttr filters its name, which
	 * is checked before the alias is mapped back. A class attribute loses its wd3 classes, and
	 * when nothing remains the source class is not written at all. Example: alias_wd3_onclick
	 * passes the filter and is written as onclick.
	 */
	private void setSourceElementAttribute(Element theSourceElement,
			String theAttrName, String theAttrVal) {
		if (this.shouldIgnoreSourceAttr(theSourceElement, theAttrName,
				theAttrVal)) {
			return;
		}

		if ("class".equalsIgnoreCase(theAttrName)) {
			String classValue = DOMCoordinatorUtils.removeWD3Classes(theAttrVal);
			if (!Util.isNullOrEmpty(classValue)) {
				theSourceElement.setAttribute("class", classValue);
			}
		} else {
			theSourceElement.setAttribute(this.getSourceAttrFor(theAttrName),
					theAttrVal);
		}
	}

	/**
	 * Returns null for text inside a source script element, whose content already lives in the
	 * wd3_script comment; the caller then neither maps nor appends it.
	 */
	private nsIDOMNode createDesignTextNodeFromSource(Text theSourceText,
			nsIDOMDocument theDesignDocument) {
		nsIDOMNode node = null;
		if (!this.isIgnoredText(theSourceText)) {
			nsIDOMText text = theDesignDocument
					.createTextNode(translateSourceTextToDesign(theSourceText));
			node = XPCOMUtil.getDOMNode(text);
		}
		return node;
	}

	private boolean isIgnoredText(Text theSourceText) {
		Node parent = theSourceText.getParentNode();
		if (parent != null && parent.getNodeType() == Node.ELEMENT_NODE
				&& "script".equalsIgnoreCase(parent.getNodeName())) {
			return true;
		}

		return false;
	}

	/**
	 * Each carriage return becomes one space, so the text keeps its length: "a\r\nb" becomes "a
	 * \nb".
	 */
	private String translateSourceTextToDesign(Text theSourceText) {
		return theSourceText.getData().replaceAll("\r", " ");
	}

	/**
	 * Starts from an empty text node and fills it through setSourceTextNodeValue, so new text goes
	 * through the same escaping choice as edited text.
	 */
	private Node createSourceTextNodeFromDesign(nsIDOMText theDesignText,
			Document theSourceDocument) {
		String designTextData = theDesignText.getData();
		Text text = theSourceDocument.createTextNode("");
		this.setSourceTextNodeValue(text, designTextData,
				needsExcaping(theDesignText));
		return text;
	}

	/**
	 * Adapts an element pair to the Node/nsIDOMNode form the map stores.
	 */
	private void mapNodes(Element theSourceElement,
			nsIDOMElement theDesignElement) {
		this.mapNodes(theSourceElement, XPCOMUtil.getDOMNode(theDesignElement));
	}

	/**
	 * Safe to call only once the coordinator is finished with: every sync method that reads
	 * nodeMap will fail afterwards.
	 */
	public void dispose() {
		this.webDesigner.getSrcEditSystem().removeDocumentListener(iTextListener);

		if (this.nodeMap != null) {
			this.nodeMap.clear();
			this.nodeMap = null;
		}
	}

	/**
	 * Mirrors a node inserted in the design tree into the source tree. The design parent must be
	 * mapped, otherwise nothing happens. A dropped file is taken out of the design tree again and
	 * handed to FileDropAction. Anything else is converted, mapped and placed before the source
	 * counterpart of its next design sibling, then its subtree, behaviors and custom attributes
	 * follow.
	 */
	public void syncSourceForDesignNodeInsertion(
			nsIDOMNode theInsertedDesignNode, nsIDOMNode theParentDesignNode) {

		Node parentSourceNode = this.getSourceNodeForDesignNode(theParentDesignNode);
		if (parentSourceNode == null) {
			return;
		}

		String droppedFile = DOMCoordinatorUtils.isDroppedFile(
				theInsertedDesignNode, this.getWebDesigner());
		if (droppedFile != null) {
			theInsertedDesignNode.getParentNode().removeChild(
					theInsertedDesignNode);
			FileDropAction.drop(new Path(droppedFile), this.getWebDesigner());
			return;
		}
		// we relativize image paths before insertion into source
		DOMCoordinatorUtils
				.fixImagePath(theInsertedDesignNode, this.getWebDesigner());

		Document sourceOwnerDocument = null;
		if (parentSourceNode instanceof Document) {
			sourceOwnerDocument = (Document) parentSourceNode;
		} else {
			sourceOwnerDocument = parentSourceNode.getOwnerDocument();
		}

		Node newSourceNode = this.createSourceNodeFromDesign(
				theInsertedDesignNode, sourceOwnerDocument);

		this.mapNodes(newSourceNode, theInsertedDesignNode);

		nsIDOMNode insertedDesignNodeNextSibling = theInsertedDesignNode
				.getNextSibling();
		if (insertedDesignNodeNextSibling == null) {
			parentSourceNode.appendChild(newSourceNode);
		} else {
			// If that next sibling is unmapped the lookup gives null, and a W3C insertBefore with
			// a null reference appends at the end.
			Node insertedSourceNodeNextSibling = this
					.getSourceNodeForDesignNode(insertedDesignNodeNextSibling);
			parentSourceNode.insertBefore(newSourceNode,
					insertedSourceNodeNextSibling);
		}

		this.buildSourceDOMChildren(theInsertedDesignNode, newSourceNode);

		if (newSourceNode instanceof Element) {
			// add interactive features to the page.
			Element sourceElement = (Element) newSourceNode;
			nsIDOMElement designElement = XPCOMUtil
					.getDOMElement(theInsertedDesignNode);
			this.addDesignBehaviors(sourceElement, designElement);
			this.setCustomAttributesIfNeeded(sourceElement, designElement);
		}
	}

	/**
	 * Both lookups run before unmapNodes, because the removed node's pair is needed to find its
	 * source node. The source tree is only changed when the design parent is mapped.
	 */
	public void syncSourceForDesignNodeRemoval(
			nsIDOMNode theRemovedDesignNode, nsIDOMNode theParentDesignNode) {
		Node sourceNodeToBeRemoved = this
				.getSourceNodeForDesignNode(theRemovedDesignNode);
		Node parentSourceNode = this
				.getSourceNodeForDesignNode(theParentDesignNode);
		this.unmapNodes(sourceNodeToBeRemoved, theRemovedDesignNode);
		if (parentSourceNode != null) {
			parentSourceNode.removeChild(sourceNodeToBeRemoved);
		}
	}

	/**
	 * Pushes an edited design text into its mapped source text node. Escaping is skipped only when
	 * the design parent's name starts with "jsp:"; needsExcaping decides the same from the source
	 * parent's name instead.
	 */
	public void syncSourceForDesignTextModification(
			nsIDOMText theModifiedDesignText, String theNewValue) {
		Node sourceNodeToBeModified = this
				.getSourceNodeForDesignNode(XPCOMUtil
						.getDOMNode(theModifiedDesignText));
		if (sourceNodeToBeModified instanceof Text) {
			Text sourceTextToBeModified = (Text) sourceNodeToBeModified;
			if (WebDesigner3Plugin.DEBUG_DOM) {
				System.out.println("New text: " + theNewValue);
			}
			nsIDOMNode parentNode = theModifiedDesignText.getParentNode();
			boolean needsEscaping = (parentNode == null) ? true : !this
					.isCDATA(parentNode.getNodeName());
			this.setSourceTextNodeValue(sourceTextToBeModified, theNewValue,
					needsEscaping);
		}
	}

	private boolean isCDATA(String nodeName) {
		return nodeName.startsWith("jsp:");
	}

	/**
	 * The cast requires a WST source node. Escaped text is set as raw source through
	 * setValueSource; unescaped text goes through setNodeValue.
	 */
	private void setSourceTextNodeValue(Text theSourceTextNode,
			String theDesignTextValue, boolean needsEscaping) {
		NodeImpl nodeImpl = (NodeImpl) theSourceTextNode;
		if (needsEscaping) {
			String newSourceTextValue = StringEscapeUtils
					.escapeHtml(theDesignTextValue);
			nodeImpl.setValueSource(newSourceTextValue.toString());
		} else {
			nodeImpl.setNodeValue(theDesignTextValue);
		}
	}

	/**
	 * Returns false only when the design parent element maps to a source node whose name starts
	 * with "jsp:"; an unmapped or non-element parent means the text is escaped.
	 */
	private boolean needsExcaping(nsIDOMText theDesignText) {
		nsIDOMNode parentNode = theDesignText.getParentNode();
		if (parentNode != null && parentNode.getNodeType() == Node.ELEMENT_NODE) {
			Node sourceNode = this.getSourceNodeForDesignNode(parentNode);
			if (sourceNode != null) {
				String nodeName = sourceNode.getNodeName();
				return nodeName.startsWith("jsp:") ? false : true;
			}
		}

		return true;
	}

	/**
	 * Applies a source text change to the design tree. A mapped text node gets the new data, and a
	 * text inside style also refreshes the design style element. An unmapped text inside script
	 * replaces the wd3_script comment, with "<!--" and "-->" broken apart: "<!-- x -->" is stored
	 * as "<!- - x - ->".
	 */
	public void syncDesignForSourceTextModification(Text theText,
			String theNewValue) {
		nsIDOMNode designNodeToBeModified = this
				.getDesignNodeForSourceNode(theText);
		Node sourceParentNode = theText.getParentNode();
		if (designNodeToBeModified != null) {
			nsIDOMText designTextToBeModified = XPCOMUtil
					.getDOMText(designNodeToBeModified);
			if (designTextToBeModified != null) {
				// changing design node triggers source modification.
				designTextToBeModified.setData(theNewValue);
			}

			if (sourceParentNode != null
					&& "style".equalsIgnoreCase(sourceParentNode.getNodeName())) {
				nsIDOMNode designStyleNode = this
						.getDesignNodeForSourceNode(sourceParentNode);
				if (designStyleNode != null) {
					WebDesigner3Util.updateDesignStyleElementText(
							designStyleNode, theNewValue);
				}
			}
		} else {
			// check if this is a text inside a script node
			if (sourceParentNode != null
					&& "script".equalsIgnoreCase(sourceParentNode.getNodeName())) { // modification
																					// in
																					// a
																					// script
																					// element
				// if there is a corresponding comment node inside script
				// designNode we have to modify it
				nsIDOMNode designNode = this
						.getDesignNodeForSourceNode(sourceParentNode);
				if (designNode != null) {
					if (designNode.getChildNodes().getLength() > 0) {
						designNode.removeChild(designNode.getChildNodes()
								.item(0));
					}
					DOMCoordinatorUtils.addCommentWithData(XPCOMUtil
							.getDOMElement(designNode), theText.getData()
							.replace("<!--", "<!- -").replace("-->", "- ->"),
							designNode.getOwnerDocument());
				}
			}
		}
	}

	/**
	 * Applies a design attribute change to the mapped source element. The design name is mapped
	 * back to its source name before setSourceElementAttribute filters it, so alias_wd3_disabled
	 * arrives as "disabled" and is then dropped by ignoredSourceAttrs. Removals bypass the filter.
	 * Change types other than the three listed are ignored.
	 */
	public void syncSourceForDesignAttrChanged(
			nsIDOMNode theAttrModifiedDesignNode, String theAttrName,
			String theNewAttrVal, int theAttrChangeType) {
		Node sourceNodeToBeModified = this
				.getSourceNodeForDesignNode(theAttrModifiedDesignNode);
		if (sourceNodeToBeModified instanceof Element) {
			Element sourceElement = (Element) sourceNodeToBeModified;
			// change types: 1 modification, 2 addition, 3 removal
			if (theAttrChangeType == nsIDOMMutationEvent.MODIFICATION
					|| theAttrChangeType == nsIDOMMutationEvent.ADDITION) {
				this.setSourceElementAttribute(sourceElement, this
						.getSourceAttrFor(theAttrName), theNewAttrVal);
			} else if (theAttrChangeType == nsIDOMMutationEvent.REMOVAL) {
				sourceElement.removeAttribute(this.getSourceAttrFor(theAttrName));
			}
		}
	}

	/**
	 * Applies a source attribute change to the mapped design element, with aliasing and static
	 * binding handled by setDesignElementAttribute. When Mozilla rejects the name, the next free
	 * shadow number is worked out from the attributes already present. Custom attributes are
	 * refreshed afterwards.
	 */
	public void syncDesignForSourceAttrChanged(Element theElement,
			String theAttrName, String theNewValue) throws DOMException {
		nsIDOMNode designNodeToBeModified = this
				.getDesignNodeForSourceNode(theElement);

		if (designNodeToBeModified == null) {
			return;
		}

		nsIDOMElement designElement = XPCOMUtil
				.getDOMElement(designNodeToBeModified);
		if (designElement != null) {
			try {
				this.setDesignElementAttribute(designElement, theAttrName,
						theNewValue, theElement);
			} catch (XPCOMException e) {
				// find last scriptlet attribute index
				nsIDOMNamedNodeMap attributes = designElement.getAttributes();
				int lastIndex = 0;
				if (attributes != null) {
					// Takes the largest numeric suffix among the shadow attributes: wd3__shadow_1
					// and wd3__shadow_2 give lastIndex 2, so the new pair uses 3. A suffix that is
					// not a number, such as value_2 from a value attribute, fails parsing and is
					// skipped.
					for (int i = 0; i < attributes.getLength(); i++) {
						nsIDOMNode att = attributes.item(i);
						String nodeName = att.getNodeName();
						if (DOMCoordinatorUtils.isShadowAttr(nodeName)) {
							String ind = nodeName
									.substring("wd3__shadow_"
											.length());
							try {
								lastIndex = Math
										.max(lastIndex, Integer.parseInt(ind));
							} catch (NumberFormatException nfe) {
								// ignore
							}
						}
					}
				}

				this.setShadowAttributeForJSPScriptlet(designElement,
						lastIndex + 1, theAttrName, theNewValue, e);
			}
		}

		this.setCustomAttributesIfNeeded(theElement, designElement);
	}

	/**
	 * Filters in order: null names, the fixed ignore list, the _moz_, -moz-, _moz- and wd3_
	 * prefixes, style values containing -moz-binding, and finally the per-element pairs. Example:
	 * body drops style, src and class with any value, and br drops type only when its value is
	 * "_moz".
	 */
	private boolean shouldIgnoreSourceAttr(Element theSourceElement,
			String theAttrName, String theAttrVal) {
		if (theAttrName == null) {
			return true;
		}

		if (ignoredSourceAttrs.contains(theAttrName)) {
			return true;
		}

		if (theAttrName.startsWith("_moz_")) {
			return true;
		}

		if (theAttrName.startsWith("-moz-")) {
			return true;
		}

		if (theAttrName.startsWith("_moz-")) {
			return true;
		}

		if (theAttrName.startsWith("wd3_")) {
			return true;
		}

		if (theAttrName.equalsIgnoreCase("style")
				&& theAttrVal != null
				&& theAttrVal.indexOf("-moz-binding") != -1) {
			return true;
		}

		String[] attrValPairs = (String[]) ignoredSourceAttrVals
				.get(theSourceElement.getLocalName().toLowerCase());
		if (attrValPairs != null) {
			// The array holds name and value in turns, so i steps by two; an empty value matches
			// any value.
			for (int i = 0; i < attrValPairs.length; i += 2) {
				String attr = attrValPairs[i];
				String val = attrValPairs[i + 1];
				if (attr.equalsIgnoreCase(theAttrName)
						&& (Util.isNullOrEmpty(val) || val
								.equalsIgnoreCase(theAttrVal))) {
					return true;
				}
			}
			return false;
		}

		return false;
	}

	/**
	 * Only the attribute name is consulted, checked against ignoredDesignAttrs.
	 */
	private boolean shouldIgnoreDesignAttr(nsIDOMElement theDesignElement,
			String theAttrName, String theAttrVal) {
		if (ignoredDesignAttrs.contains(theAttrName)) {
			return true;
		}

		return false;
	}

	/**
	 * Turns design ranges into a source selection. getSourceSelectionForRange builds its
	 * TextSelection with the end offset in the length slot, so getLength here yields an end
	 * offset, and that is what setSourceSelection receives as its second argument. Without a start
	 * range the start is 0, and without either range both values are 0.
	 */
	public void syncSourceForDesignSelectionChanged(nsIDOMRange theStartRange,
			nsIDOMRange theEndRange) {
		// design start container
		TextSelection startSelection = null;
		TextSelection endSelection = null;
		if (theStartRange != null) {
			startSelection = this.getSourceSelectionForRange(theStartRange);
		}
		if (theEndRange != null) {
			endSelection = this.getSourceSelectionForRange(theEndRange);
		}

		int sourceSelectionStart = 0;

		int sourceSelectionEnd = 0;
		if (startSelection != null) {
			sourceSelectionStart = startSelection.getOffset();
		}
		if (endSelection != null) {
			sourceSelectionEnd = endSelection.getLength();
		} else if (startSelection != null) {
			sourceSelectionEnd = startSelection.getLength();
		}
		this.getSrcEditSystem().setSourceSelection(sourceSelectionStart,
				sourceSelectionEnd);
	}

	/**
	 * Maps both range containers to source nodes. For elements the range offset is a child index
	 * turned into a text position; for text, the escaped prefix gives the source offset. Other
	 * node types leave the offset at 0. Any exception, such as a cast or null from an unmapped
	 * container, makes the result null.
	 */
	protected TextSelection getSourceSelectionForRange(nsIDOMRange theRange) {
		TextSelection result = null;
		nsIDOMNode designStartContainer = theRange.getStartContainer();
		nsIDOMNode designEndContainer = theRange.getEndContainer();

		if (WebDesigner3Plugin.DEBUG_SELECTION) {
			System.out.println("getSourceSelectionForRange()");
			printDebug("Design start container", designStartContainer);
			printDebug("Design end container", designEndContainer);
		}

		try {
			IDOMNode sourceStartContainer = (IDOMNode) this
					.getSourceNodeForDesignNode(designStartContainer);
			IDOMNode sourceEndContainer = null;

			if (designStartContainer == designEndContainer) {
				sourceEndContainer = sourceStartContainer;
			} else {
				sourceEndContainer = (IDOMNode) this
						.getSourceNodeForDesignNode(designEndContainer);
			}

			if (WebDesigner3Plugin.DEBUG_SELECTION) {
				printDebug("Source start container", sourceStartContainer);
				printDebug("Source end container", sourceEndContainer);
			}

			int selectionStartOffset = 0;
			int selectionEndOffset = 0;
			if (sourceStartContainer.getNodeType() == Node.ELEMENT_NODE) {
				selectionStartOffset = this.getSelectionStartForElement(theRange,
						sourceStartContainer);
			} else if (sourceStartContainer.getNodeType() == Node.TEXT_NODE) {
				selectionStartOffset = this.getSelectionStartForText(theRange,
						sourceStartContainer);
			}

			if (sourceEndContainer.getNodeType() == Node.ELEMENT_NODE) {
				selectionEndOffset = this.getSelectionEndForElement(theRange,
						sourceEndContainer);
			} else if (sourceEndContainer.getNodeType() == Node.TEXT_NODE) {
				selectionEndOffset = this.getSelectionEndForText(theRange,
						sourceEndContainer);
			}

			result = new TextSelection(selectionStartOffset, selectionEndOffset);
			if (WebDesigner3Plugin.DEBUG_SELECTION) {
				System.out.println("Source range: [" + result.getOffset()
						+ ", " + result.getLength() + "]");
			}
		} catch (Exception ex) {
			if (WebDesigner3Plugin.DEBUG_SELECTION) {
				WebDesigner3Plugin.getDefault().log(Status.INFO,
						"Could not find source nodes for selection.", ex);
			}
		}
		return result;
	}

	private void printDebug(String header, Node node) {
		if (header == null || node == null) {
			return;
		}

		System.out.println(MessageFormat.format(DEBUG_PATTERN, new Object[] {
				header, node == null ? null : node.getNodeName(),
				node }));
	}

	/**
	 * Unlike the other two overloads, this one also prints the node value after the node.
	 */
	private void printDebug(String header, nsIDOMNode node) {
		if (header == null || node == null) {
			return;
		}

		System.out.println(MessageFormat.format(DEBUG_PATTERN, new Object[] {
				header,
				node.getNodeName(),
				node + "-->" + node.getNodeValue() }));
	}

	private void printDebug(String header, IDOMNode node) {
		if (header == null || node == null) {
			return;
		}

		System.out.println(MessageFormat.format(DEBUG_PATTERN, new Object[] {
				header, node == null ? null : node.getNodeName(),
				node }));
	}

	/**
	 * Reads the range's end offset as a child index and uses it directly on the source children,
	 * so it relies on both trees having their children at the same indexes. An empty element ends
	 * at the start of its end tag; an index inside the list gives that child's start; a larger
	 * index gives the end of the last child.
	 */
	protected int getSelectionEndForElement(nsIDOMRange theRange,
			IDOMNode theSourceEndContainer) {
		int endNodeOffset = theRange.getEndOffset();
		NodeList childNodes = theSourceEndContainer.getChildNodes();
		int nodeCount = childNodes.getLength();

		if (nodeCount == 0) {
			return theSourceEndContainer.getEndStructuredDocumentRegion()
					.getStartOffset();
		}

		if (endNodeOffset < nodeCount) {
			IDOMNode endNode = (IDOMNode) childNodes.item(endNodeOffset);
			return endNode.getStartOffset();
		}
		IDOMNode lastNode = (IDOMNode) childNodes.item(nodeCount - 1);
		return lastNode.getEndOffset();
	}

	/**
	 * Same mapping as the end variant: an empty element starts right after its start tag, an index
	 * inside the list gives that child's start, and a larger index gives the end of the last
	 * child.
	 */
	protected int getSelectionStartForElement(nsIDOMRange theRange,
			IDOMNode theSourceStartContainer) {
		int startNodeOffset = theRange.getStartOffset();
		NodeList childNodes = theSourceStartContainer.getChildNodes();
		int nodeCount = childNodes.getLength();
		if (nodeCount == 0) {
			return theSourceStartContainer.getStartStructuredDocumentRegion()
					.getEndOffset();
		}

		if (startNodeOffset < nodeCount) {
			IDOMNode startNode = (IDOMNode) childNodes.item(startNodeOffset);
			return startNode.getStartOffset();
		} else {
			IDOMNode startNode = (IDOMNode) childNodes.item(nodeCount - 1);
			return startNode.getEndOffset();
		}
	}

	/**
	 * The container must be a source text node, because of the cast; the result is the node's
	 * start plus the escaped length of the text before the range end.
	 */
	protected int getSelectionEndForText(nsIDOMRange theRange,
			IDOMNode sourceEndContainer) {
		IDOMText text = (IDOMText) sourceEndContainer;
		int start = theRange.getStartOffset();
		// This sum reduces to the range's end offset. The design text is unescaped, so the prefix
		// is escaped again to get its source length: design "a<b" at offset 3 becomes "a&lt;b", 6
		// characters past the node start.
		start = start + (theRange.getEndOffset() - start);
		String prefix = text.substringData(0, start);
		prefix = StringEscapeUtils.escapeHtml(prefix);
		return sourceEndContainer.getStartOffset() + prefix.length();
	}

	/**
	 * Offset 0 maps straight to the node start without escaping anything; any other offset adds
	 * the escaped length of the preceding design text, since the source holds the text in escaped
	 * form.
	 */
	protected int getSelectionStartForText(nsIDOMRange theRange,
			IDOMNode sourceStartContainer) {
		IDOMText text = (IDOMText) sourceStartContainer;
		int start = theRange.getStartOffset();
		if (start == 0) {
			return sourceStartContainer.getStartOffset();
		}
		String prefix = text.substringData(0, start);
		prefix = StringEscapeUtils.escapeHtml(prefix);
		return sourceStartContainer.getStartOffset() + prefix.length();
	}

	/**
	 * A plain holder for source containers and offsets, filled by calculateSourceRangeStart and
	 * calculateSourceRangeEnd. Unlike nsIDOMRange it checks nothing, so the pair is only checked
	 * when it is turned into a Mozilla range.
	 */
	private static class Range {
		private IDOMNode start;

		private int startOffset;

		private IDOMNode end;

		private int endOffset;

		public void setStart(IDOMNode start, int offset) {
			this.start = start;
			this.startOffset = offset;
		}

		public IDOMNode getStartContainer() {
			return this.start;
		}

		public int getStartOffset() {
			return this.startOffset;
		}

		public void setEnd(IDOMNode end, int offset) {
			this.end = end;
			this.endOffset = offset;
		}

		public IDOMNode getEndContainer() {
			return this.end;
		}

		public int getEndOffset() {
			return this.endOffset;
		}
	}

	/**
	 * Moves the design selection to match a source text selection. The start and end offsets
	 * become a source Range, its containers are mapped to design nodes, and an unmapped side falls
	 * back to BODY when one exists. The result is set as the Mozilla selection, and a failure
	 * there is only logged in selection debug mode.
	 */
	public void syncDesignForSourceSelection(ITextSelection textSelection) {
		long startTime = System.currentTimeMillis();

		MozillaEditor mozillaEditor = this.getDesignEditSystem()
				.getMozillaEditor();
		if (mozillaEditor == null) {
			return;
		}

		int documentStartOffset = textSelection.getOffset();
		int documentEndOffset = documentStartOffset + textSelection.getLength();

		IDOMModel model = this.getSrcEditSystem().getSourceModel();
		IDOMDocument sourceDocument = this.getSrcEditSystem().getSourceDocument();

		Range range = new Range();

		IDOMNode bodyNode = DOMUtil.findFirstNodeNamed(
				sourceDocument, "BODY");

		nsIDOMNode designStartContainer = null;
		nsIDOMNode designEndContainer = null;
		int designStartOffset = -1;
		int designEndOffset = -1;

		// Order matters: calculateSourceRangeEnd copies the start for an empty selection, so the
		// start has to be computed first.
		this.calculateSourceRangeStart(documentStartOffset, model, range,
				bodyNode);
		this.calculateSourceRangeEnd(documentEndOffset, model, range, bodyNode,
				textSelection);

		designStartContainer = this.getDesignNodeForSourceNode(range
				.getStartContainer());
		designEndContainer = this.getDesignNodeForSourceNode(range
				.getEndContainer());
		designStartOffset = range.getStartOffset();
		designEndOffset = range.getEndOffset();

		if (bodyNode != null) {
			if (designStartContainer == null) {
				designStartContainer = this.getDesignNodeForSourceNode(bodyNode);
				designStartOffset = 0;
			}
			if (designEndContainer == null) {
				designEndContainer = this.getDesignNodeForSourceNode(bodyNode);
				// The end falls on the last child index: a BODY with four children gives 3, and an
				// empty BODY gives 0.
				designEndOffset = Math.max(
						(int) designEndContainer.getChildNodes().getLength()
								- 1, 0);
			}
		}
		// create selections
		nsIDOMRange domRange = mozillaEditor.createDOMRange();
		domRange.setStart(designStartContainer, designStartOffset);
		domRange.setEnd(designEndContainer, designEndOffset);
		try {
			mozillaEditor.setSelection(domRange, true);
		} catch (Exception ex) {
			if (WebDesigner3Plugin.DEBUG_SELECTION) {
				WebDesigner3Plugin.getDefault().log(Status.INFO, "", ex);
			}
		}

		long endTime = System.currentTimeMillis();
		System.out.println("Sync source selection:" + (endTime - startTime));
	}

	/**
	 * Finds the source end container and offset. An empty selection reuses the start; a missing
	 * region or one outside BODY is clamped to BODY; inside script or style the end moves just
	 * past that element; text offsets count each reference as one character; any other node puts
	 * the end after it in its parent.
	 */
	private void calculateSourceRangeEnd(int documentEndOffset,
			IDOMModel model, Range range, IDOMNode bodyNode,
			ITextSelection textSelection) {
		if (textSelection.getLength() == 0) {
			// start and end is the same.
			range.setEnd(range.getStartContainer(), range.getStartOffset());
			return;
		}

		IndexedRegion endRegion = model.getIndexedRegion(documentEndOffset);
		if (endRegion == null && bodyNode != null) {
			// we don't want to miss body
			range.setEnd(bodyNode, Math.max(bodyNode.getChildNodes()
					.getLength() - 1, 0));
			return;
		}
		IDOMNode endNode = (IDOMNode) endRegion;
		if (bodyNode != null) {
			if (endNode.equals(bodyNode)) {
				range.setEnd(bodyNode, Math.max(bodyNode.getChildNodes()
						.getLength() - 1, 0));
				return;
			}

			// A negative comparison puts the end at the start of BODY, a positive one at its last
			// child index, and zero means the node is inside BODY and is handled below.
			int position = DOMUtil.comparePositions(bodyNode, endNode);
			if (position < 0) {
				range.setEnd(bodyNode, 0);
				return;
			} else if (position > 0) {
				range.setEnd(bodyNode, Math.max(bodyNode.getChildNodes()
						.getLength() - 1, 0));
				return;
			}
		}

		// The design tree holds script and style content as wrappers whose content is not
		// selectable text, so a position inside them is moved to the element's parent.
		Set unselectableNodes = new HashSet();
		unselectableNodes.add("script");
		unselectableNodes.add("style");

		IDOMNode unselectableNode = DOMUtil.getParentNodeNamed(endNode,
				unselectableNodes);
		if (unselectableNode != null) { // it can be script or style start or end
			// tag
			IDOMNode parent = (IDOMNode) unselectableNode.getParentNode();
			// The end goes just past the script or style element, limited to the last child index:
			// with three children and the element at index 2, min(3, 2) gives 2.
			range
					.setEnd(parent, Math.min(DOMUtil
							.getChildNodeOffsetForParent(parent,
									unselectableNode) + 1, parent
							.getChildNodes().getLength() - 1));
			return;
		}

		if (endNode instanceof IDOMText) {
			IDOMText text = (IDOMText) endNode;
			int remainingDifference = documentEndOffset
					- text.getStartOffset();
			int offset = 0;
			// Up to one character into the text no full reference can lie before the position,
			// since a reference needs at least three characters, so the offset is used as it is.
			if (remainingDifference > 1) {
				IStructuredDocumentRegion region = text
						.getFirstStructuredDocumentRegion();
				while (remainingDifference > 0) {
					// Entity and character references count as one design character each; other
					// regions count their full length, capped at what remains. If "a&amp;b" splits
					// into regions of 1, 5 and 1 and the selection ends after "b" (7 in), the
					// design offset is 1 + 1 + 1 = 3.
					if (this.isSingleCharEntityRegion(region)) {
						offset++;
					} else {
						offset += Math.min(region.getLength(),
								remainingDifference);
					}
					remainingDifference -= region.getLength();
					region = region.getNext();
				}
			} else {
				offset = remainingDifference;
			}

			range.setEnd(text, offset);
			return;
		}
		// The end goes after the node when a sibling follows, or when it is the parent's only
		// child; for the last of several children it stays at the node's own index. With three
		// children: index 1 gives 2, index 2 gives 2, and a single child gives 1.
		IDOMNode parentNode = (IDOMNode) endNode.getParentNode();
		int childrenCount = parentNode.getChildNodes().getLength();
		int offset = DOMUtil.getChildNodeOffsetForParent(parentNode, endNode);
		if (offset + 1 < childrenCount) {
			range.setEnd(parentNode, offset + 1);
		} else if (offset == 0 && childrenCount == 1) {
			range.setEnd(parentNode, offset + 1);
		} else {
			range.setEnd(parentNode, offset);
		}
	}

	/**
	 * Finds the source start container and offset. A missing region or one outside BODY is clamped
	 * to BODY; inside script or style the start moves to just before that element; text offsets
	 * count whole references as one character; any other node is started inside, after its last
	 * child, or before it in its parent.
	 */
	private void calculateSourceRangeStart(int documentStartOffset,
			IDOMModel model, Range range, IDOMNode bodyNode) {
		IndexedRegion startRegion = model.getIndexedRegion(documentStartOffset);
		if (startRegion == null && bodyNode != null) {
			// we don't want to miss body
			range.setStart(bodyNode, 0);
			return;
		}
		IDOMNode startNode = (IDOMNode) startRegion;
		if (bodyNode != null) {
			if (startNode.equals(bodyNode)) {
				range.setStart(bodyNode, 0);
				return;
			}

			// A negative comparison starts at BODY offset 0, a positive one at BODY's last child
			// index, and zero continues below.
			int position = DOMUtil.comparePositions(bodyNode, startNode);
			if (position < 0) {
				range.setStart(bodyNode, 0);
				return;
			} else if (position > 0) {
				range.setStart(bodyNode, Math.max(bodyNode.getChildNodes()
						.getLength() - 1, 0));
				return;
			}
		}

		Set unselectableNodes = new HashSet();
		unselectableNodes.add("script");
		unselectableNodes.add("style");

		IDOMNode unselectableNode = DOMUtil.getParentNodeNamed(startNode,
				unselectableNodes);
		if (unselectableNode != null) { // it can be script or style start or end
			// tag
			IDOMNode parent = (IDOMNode) unselectableNode.getParentNode();
			range.setStart(parent, DOMUtil.getChildNodeOffsetForParent(parent,
					unselectableNode));
			return;
		}

		if (startNode instanceof IDOMText) {
			IDOMText text = (IDOMText) startNode;
			int offset = 0;
			int remainingDifference = documentStartOffset
					- text.getStartOffset();
			// Up to one character in, no full reference can lie before the position, so the raw
			// difference is the design offset.
			if (remainingDifference > 1) {
				// we have to count two or more character entity reference nodes
				// as one
				IStructuredDocumentRegion region = text
						.getFirstStructuredDocumentRegion();
				while (remainingDifference > 0) {
					// Unlike the end side, a reference counts only once the start lies past its
					// whole region. A start just after "&amp;" in "a&amp;b" gives offset 1, before
					// the "&", so together with the end rule a selection touching a reference
					// includes it.
					if (this.isSingleCharEntityRegion(region)) {
						if (remainingDifference > region.getLength()) {
							offset++;
						}
					} else {
						offset += Math.min(region.getLength(),
								remainingDifference);
					}
					remainingDifference -= region.getLength();
					region = region.getNext();
				}
			} else {
				offset = remainingDifference;
			}
			range.setStart(text, offset);
			return;
		}

		// Example: for a div whose text "ab" ends exactly at the start offset, the start becomes
		// (div, 1), after the text, instead of before the div.
		Node lastChild = startNode.getLastChild();
		if (lastChild instanceof IDOMNode
				&& ((IDOMNode) lastChild).getEndOffset() == documentStartOffset) {
			// the offset is at the end of the node's content, keep the
			// selection inside the current node.
			range.setStart(startNode, startNode.getChildNodes().getLength());
		} else {
			IDOMNode parentNode = (IDOMNode) startNode.getParentNode();
			range.setStart(parentNode, DOMUtil.getChildNodeOffsetForParent(
					parentNode, startNode));
		}
	}

	/**
	 * True for entity and character reference regions, which each show as one character in the
	 * design text.
	 */
	private boolean isSingleCharEntityRegion(
			IStructuredDocumentRegion startRegion) {
		String regionType = startRegion.getType();
		if (!regionType.equals("XML_ENTITY_REFERENCE")
				&& !regionType.equals("XML_CHAR_REFERENCE")) {
			return false;
		}

		return true;
	}

	/**
	 * Source nodes with a rebuild pending on a timer. Membership stops a second timer for the same
	 * node, and a later SKIP removes the node so the pending timer does nothing.
	 */
	protected HashSet<Node> deffered = new HashSet<Node>();
	/**
	 * Time of the most recent structure event, read by the deferred timer to wait for a 1000 ms
	 * pause.
	 */
	long lastType;

	static {
		// Source attribute names that are never written back from the design tree, whatever their
		// value.
		ignoredSourceAttrs.addAll(Arrays.asList(new String[] { "anonlocation",
				"pageincrement", "increment", "maxpos", "curpos", "disabled",
				"collapsed", "sborient", "orient" }));

		// element name -> pairs of attribute name and value, an empty value
		// matches any value
		ignoredSourceAttrVals = new HashMap();
		ignoredSourceAttrVals.put("br", new String[] { "type", "_moz" });
		ignoredSourceAttrVals.put("textarea", new String[] { "type", "_moz" });
		// For body, style, src and class with any value are never written back, so design edits to
		// these body attributes do not reach the source.
		ignoredSourceAttrVals.put("body", new String[] { "style", "", "src",
				"", "class", "" });
		ignoredSourceAttrVals.put("datatable", new String[] { "title", "",
				"type", "_moz" });
		ignoredSourceAttrVals.put("column", new String[] { "title", "",
				"type", "_moz" });
		ignoredSourceAttrVals.put("panelgrid", new String[] { "title", "",
				"type", "_moz" });
		ignoredSourceAttrVals.put("iframe", new String[] { "src", "" });

		ignoredDesignAttrs = new HashSet();
		// Filled from an empty array, so setDesignElementAttribute drops no design attribute by
		// name.
		ignoredDesignAttrs.addAll(Arrays.asList(new String[0]));

		aliasedDesignElements = new HashSet();
		aliasedDesignElements.addAll(Arrays.asList(new String[] { "iframe" }));

		aliasedDesignAttrs = new DualHashBidiMap();
		// Each alias is unique, as the bidi map needs for getSourceAttrFor to find the original
		// name.
		aliasedDesignAttrs.put("disabled", "alias_wd3_disabled");
		aliasedDesignAttrs.put("onblur", "alias_wd3_onblur");
		aliasedDesignAttrs.put("oncopy", "alias_wd3_oncopy");
		aliasedDesignAttrs.put("oncut", "alias_wd3_oncut");
		aliasedDesignAttrs.put("onchange", "alias_wd3_onchange");
		aliasedDesignAttrs.put("onclick", "alias_wd3_onclick");
		aliasedDesignAttrs.put("onclose", "alias_wd3_onclose");
		aliasedDesignAttrs.put("oncontextmenu", "alias_wd3_contextmenu");
		aliasedDesignAttrs.put("ondblclick", "alias_wd3_ondblclick");
		aliasedDesignAttrs.put("ondragdrop", "alias_wd3_ondragdrop");
		aliasedDesignAttrs.put("ondragenter", "alias_wd3_ondragenter");
		aliasedDesignAttrs.put("ondragexit", "alias_wd3_ondragexit");
		aliasedDesignAttrs.put("ondraggesture", "alias_wd3_ondraggesture");
		aliasedDesignAttrs.put("ondragover", "alias_wd3_ondragover");
		aliasedDesignAttrs.put("onfocus", "alias_wd3_onfocus");
		aliasedDesignAttrs.put("oninput", "alias_wd3_oninput");
		aliasedDesignAttrs.put("onkeydown", "alias_wd3_onkeydown");
		aliasedDesignAttrs.put("onkeypress", "alias_wd3_onkeypress");
		aliasedDesignAttrs.put("onkeyup", "alias_wd3_onkeyup");
		aliasedDesignAttrs.put("onload", "alias_wd3_onload");
		aliasedDesignAttrs.put("onmousedown", "alias_wd3_onmousedown");
		aliasedDesignAttrs.put("onmousemove", "alias_wd3_onmousemove");
		aliasedDesignAttrs.put("onmouseout", "alias_wd3_onmouseout");
		aliasedDesignAttrs.put("onmouseover", "alias_wd3_onmouseover");
		aliasedDesignAttrs.put("onmouseup", "alias_wd3_onmouseup");
		aliasedDesignAttrs.put("onsubmit", "alias_wd3_onsubmit");
		aliasedDesignAttrs.put("onselect", "alias_wd3_onselect");
		aliasedDesignAttrs.put("onunload", "alias_wd3_onunload");
	}

	/**
	 * Rebuilds the design children of a changed source node. EventOptimizer judges the node
	 * against the text change in progress: SKIP drops the event and any pending rebuild, DEFER on
	 * a childless node schedules a timer rebuild, and anything else rebuilds at once. An unmapped
	 * node then raises DESIGN_NODE_NOT_FOUND.
	 */
	public void syncDesignForSourceStructureModification(Node theNode)
			throws DOMException {
		lastType = System.currentTimeMillis();

		int canSkip = EventOptimizer.canSkip(theNode, lastTextEvent);

		if (canSkip == EventOptimizer.SKIP) {
			deffered.remove(theNode);
			return;
		}
		// DEFER only applies to nodes with no children; a deferred node that already has children
		// falls through to the immediate rebuild.
		if (canSkip == EventOptimizer.DEFER && theNode != null
				&& theNode.getChildNodes().getLength() == 0) {

			if (!deffered.contains(theNode)) {
				deffered.add(theNode);
				// Display.getCurrent() is null outside the SWT UI thread, so this path must run on
				// the UI thread, and so must the timer callback, which re-arms itself the same
				// way.
				Display.getCurrent().timerExec(
						DEFER_DELAY,
						new Runnable() {
							public void run() {
								// While structure events keep arriving, lastType stays fresh
								// and the timer re-arms every 500 ms, keeping the node pending.
								// The rebuild runs only once 1000 ms have passed since the last
								// event.
								if (System.currentTimeMillis() - lastType < 1000) {
									Display.getCurrent().timerExec(
											DEFER_DELAY, this);
									return;
								}
								try {
									// The node may have been removed by a SKIP while waiting; the
									// finally block removes it in every case, including an
									// unmapped node or a failed rebuild.
									if (!deffered.contains(theNode)) {
										return;
									}
									nsIDOMNode designNode = getDesignNodeForSourceNode(theNode);
									if (designNode == null) {
										return;
									}
									DOMUtil.removeChildNodes(XPCOMUtil
											.getDOMNode(designNode));
									buildDesignDOMChildren(theNode, designNode);
								} finally {
									deffered.remove(theNode);
								}
							}
						});
			}
			return;
		}

		// Immediate path: the design children are cleared and rebuilt from the source node, the
		// same steps the timer runs.
		nsIDOMNode designNode = this.getDesignNodeForSourceNode(theNode);
		if (designNode == null) {
			throw new DOMException(theNode, null, DOMException.DESIGN_NODE_NOT_FOUND);
		}

		DOMUtil.removeChildNodes(XPCOMUtil.getDOMNode(designNode));

		this.buildDesignDOMChildren(theNode, designNode);
	}

	/**
	 * renderedURL, image src, link href
	 */
	private void setCustomAttributesIfNeeded(Element theSourceElement,
			nsIDOMElement theDesignElement) {
		// A non-empty rendered URL is stored in wd3_renderedURL together with a src shadow; an
		// empty one removes the attribute, so a value from before a source change does not linger.
		// An img with src and an a with href also get a shadow of that attribute.
		String renderedURL = WebDesigner3Util.getRenderedURLFor(
				theSourceElement, this.getWebDesigner());
		if (!Util.isNullOrEmpty(renderedURL)) {
			if (WebDesigner3Plugin.DEBUG) {
				System.out.println(theSourceElement.getTagName() + ": "
						+ "wd3_renderedURL" + "=" + renderedURL);
			}
			theDesignElement.setAttribute("wd3_renderedURL",
					renderedURL);

			DOMCoordinatorUtils.setShadowAttr(theSourceElement, theDesignElement, "src");
		} else {
			theDesignElement.removeAttribute("wd3_renderedURL");
		}

		if ("img".equalsIgnoreCase(theSourceElement.getTagName())) {
			if (!Util.isNullOrEmpty(theSourceElement.getAttribute("src"))) {
				DOMCoordinatorUtils.setShadowAttr(theSourceElement, theDesignElement, "src");
			}
		}

		if (theSourceElement.getTagName().equalsIgnoreCase("a")) {
			if (!Util.isNullOrEmpty(theSourceElement.getAttribute("href"))) {
				DOMCoordinatorUtils.setShadowAttr(theSourceElement, theDesignElement, "href");
			}
		}
	}

	/**
	 * Removes a source attribute's design counterpart. Ignored names change nothing. Removing
	 * class leaves only the static binding, or no class when there is none. A name present under
	 * its design alias is removed directly; otherwise the shadow attributes are searched for one
	 * naming it. Custom attributes are refreshed last.
	 */
	public void syncDesignForSourceAttrRemoved(Element theElement,
			String theAttrName) throws DOMException {
		nsIDOMNode designNodeToBeModified = this
				.getDesignNodeForSourceNode(theElement);
		if (designNodeToBeModified == null) {
			return;
		}
		nsIDOMElement designElement = XPCOMUtil
				.getDOMElement(designNodeToBeModified);
		if (designElement != null) {
			if (this.shouldIgnoreDesignAttr(designElement, theAttrName, null)) {
				// nothing
			} else if ("class".equals(theAttrName)) {
				String staticBindingForElement = DOMCoordinatorUtils
						.getStaticBindingForElement(theElement,
								this.getWebDesigner());
				if (!Util.isNullOrEmpty(staticBindingForElement)) {
					designElement.setAttribute("class",
							staticBindingForElement);
				} else {
					designElement.removeAttribute(theAttrName);
				}
			} else if (designElement.hasAttribute(this.getDesignAttrFor(theAttrName))) {
				designElement.removeAttribute(this.getDesignAttrFor(theAttrName));
			} else {
				nsIDOMNamedNodeMap attributes = designElement.getAttributes();
				if (attributes != null) {
					// Only the shadow name attribute is removed when its recorded name equals
					// theAttrName.
					for (int i = 0; i < attributes.getLength(); i++) {
						nsIDOMNode att = attributes.item(i);
						String nodeName = att.getNodeName();
						if (DOMCoordinatorUtils.isShadowAttr(nodeName)) {
							String[] shadowedAttrNameValue = DOMCoordinatorUtils
									.getShadowedAttrNameValue(nodeName,
											designElement);
							if (theAttrName.equals(shadowedAttrNameValue[0])) {
								designElement.removeAttribute(nodeName);
							}
						}
					}
				}
			}
		}

		this.setCustomAttributesIfNeeded(theElement, designElement);
	}

	/**
	 * Rebuilds the children of design nodes from their mapped source nodes. When the nodes share a
	 * common parent, that parent's children are rebuilt once; otherwise each node is done on its
	 * own. Unmapped nodes are skipped, and the rebuilt nodes keep their own attributes.
	 */
	public void rebuildDesignNodesFromSource(nsIDOMNode[] theDesignNodes) {
		if (WebDesigner3Plugin.DEBUG_DOM) {
			System.out
					.println("================Number of design nodes going to be rebuilt: "
							+ theDesignNodes.length
							+ "=================================");
		}
		// there may be more that one changes modifying same nodes
		// let's try to optimize it by rebuild common parent
		nsIDOMNode commonParent = DOMUtil.findCommonParentNode(theDesignNodes);
		if (commonParent == null) {
			for (int i = 0; i < theDesignNodes.length; i++) {
				nsIDOMNode designNode = theDesignNodes[i];
				Node sourceNode = this.getSourceNodeForDesignNode(designNode);
				if (sourceNode != null) {
					if (WebDesigner3Plugin.DEBUG_DOM) {
						System.out.println("Rebuilding DesignNode from Source: "
								+ sourceNode.getNodeName());
					}
					DOMUtil.removeChildNodes(designNode);
					buildDesignDOMChildren(sourceNode, designNode);
				}
			}
		} else {
			Node sourceNode = this.getSourceNodeForDesignNode(commonParent);
			if (sourceNode != null) {
				if (WebDesigner3Plugin.DEBUG_DOM) {
					System.out.println("Rebuilding DesignNode from Source: "
							+ sourceNode.getNodeName());
				}
				DOMUtil.removeChildNodes(commonParent);
				buildDesignDOMChildren(sourceNode, commonParent);
			}
		}

	}

	/**
	 * Swaps the data comment of the wd3_cdata element: the old first child goes and a new comment
	 * carries theNewValue, which createSpecialSourceNode later reads back.
	 */
	public void syncDesignForSourceCDATAModification(CDATASection section,
			String theNewValue) throws DOMException {
		nsIDOMNode designNodeToBeModified = this
				.getDesignNodeForSourceNode(section);

		if (designNodeToBeModified != null) {
			nsIDOMElement designCDATA = XPCOMUtil
					.getDOMElement(designNodeToBeModified);
			if (designCDATA != null) {
				if (designCDATA.getChildNodes().getLength() > 0) {
					designCDATA.removeChild(designCDATA.getFirstChild());
				}
				DOMCoordinatorUtils.addCommentWithData(designCDATA, theNewValue,
						designCDATA.getOwnerDocument());
			}
		}
	}

	/**
	 * Lowercases before the lookup, but an unaliased name is returned in its original case:
	 * "onClick" gives alias_wd3_onclick, while "Title" stays "Title".
	 */
	private String getDesignAttrFor(String theAttrName) {
		String aliasedAttrName = (String) aliasedDesignAttrs
				.get(theAttrName.toLowerCase());
		return aliasedAttrName == null ? theAttrName : aliasedAttrName;
	}

	/**
	 * Reverse of getDesignAttrFor: alias_wd3_onclick gives onclick, and a name with no alias,
	 * including a plain source name, comes back unchanged.
	 */
	private String getSourceAttrFor(String theAttrName) {
		String originalAttrName = (String) aliasedDesignAttrs
				.getKey(theAttrName.toLowerCase());
		return originalAttrName == null ? theAttrName : originalAttrName;
	}

	public WebDesigner3 getWebDesigner() {
		return webDesigner;
	}

	/**
	 * Returns null when no WebDesigner3 is set; callers that chain on the result assume one is.
	 */
	public DesignEditSystem getDesignEditSystem() {
		if (this.webDesigner != null) {
			return this.webDesigner.getDesignEditSystem();
		}
		return null;
	}

	public SourceEditSystem getSrcEditSystem() {
		if (this.webDesigner != null) {
			return this.webDesigner.getSrcEditSystem();
		}
		return null;
	}

	/**
	 * Adds the static binding class, attaches a dynamic binding when the design edit system has a
	 * binding manager, and sets wd3_selection_help when DOMCoordinatorUtils supplies a value.
	 * Callers run it only after the element's design subtree is built.
	 */
	private void addDesignBehaviors(Element theSourceElement,
			nsIDOMElement theDesignElement) {
		String binding = DOMCoordinatorUtils.getStaticBindingForElement(
				theSourceElement, this.getWebDesigner());
		if (binding != null) {
			this.addStaticBindingForElement(theDesignElement, binding);
		}
		DynamicBindingManager bindingManager = this.getDesignEditSystem()
				.getBindingManager();
		if (bindingManager != null) {
			bindingManager.attachBinding(theDesignElement);
		}

		// set need selection help
		String selectionHelp = DOMCoordinatorUtils.getSelectionHelp(theSourceElement, this.getWebDesigner());
		if (selectionHelp != null) {
			if (WebDesigner3Plugin.DEBUG_SELECTION) {
				System.out.println("Setting need selection help="
						+ selectionHelp + " for "
						+ theSourceElement.getTagName());
			}
			theDesignElement.setAttribute("wd3_selection_help",
					selectionHelp);
		}
	}

	/**
	 * Replaces all source children of a mapped design node with copies of its design children; an
	 * unmapped node raises SOURCE_NODE_NOT_FOUND. The same design nodes are mapped again to the
	 * new source nodes, so the bidi map drops the pairs of the removed source children.
	 */
	public void syncSourceForDesignNodeRebuildChildren(nsIDOMNode theRebuildNode)
			throws DOMException {
		Node sourceNode = this.getSourceNodeForDesignNode(theRebuildNode);
		if (sourceNode == null) {
			throw new DOMException(null, theRebuildNode, DOMException.SOURCE_NODE_NOT_FOUND);
		}
		DOMUtil.removeChildNodes(sourceNode);
		this.buildSourceDOMChildren(theRebuildNode, sourceNode);
	}
}
