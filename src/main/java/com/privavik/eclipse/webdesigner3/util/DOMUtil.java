package com.privavik.eclipse.webdesigner3.util;

import java.util.Set;

import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNamedNodeMap;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers over the source (W3C/WST) DOM and the design (Mozilla) DOM. Names are compared ignoring
 * case, because the design DOM reports HTML element names in upper case.
 */
public class DOMUtil {

	private static final String[] NODE_TYPES = { "UNKNOWN", "ELEMENT", //$NON-NLS-1$ //$NON-NLS-2$
			"ATTRIBUTE", "TEXT", "CDATA_SECTION", "ENTITY_REFERENCE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"ENTITY", "PROCESSING_INSTRUCTION", "COMMENT", "DOCUMENT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"DOCUMENT_TYPE", "DOCUMENT_FRAGMENT", "NOTATION" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * @return whether the design node is an element
	 */
	public static boolean isElement(nsIDOMNode theNode) {
		return theNode != null && theNode.getNodeType() == nsIDOMNode.ELEMENT_NODE;
	}

	/**
	 * @return whether the design node is a text node (not a comment or other character data)
	 */
	public static boolean isTextNode(nsIDOMNode theNode) {
		return theNode != null && theNode.getNodeType() == nsIDOMNode.TEXT_NODE;
	}

	/**
	 * @return whether the source node is a text node
	 */
	public static boolean isTextNode(Node theNode) {
		return theNode != null && theNode.getNodeType() == Node.TEXT_NODE;
	}

	/**
	 * @return whether the source node is an element
	 */
	public static boolean isElementNode(Node theNode) {
		return theNode != null && theNode.getNodeType() == Node.ELEMENT_NODE;
	}

	/**
	 * @return whether the name is the one of the html root element
	 */
	public static boolean isHtmlRootNode(String theNodeName) {
		return "html".equalsIgnoreCase(theNodeName); //$NON-NLS-1$
	}

	/**
	 * @return whether the source node is the html element
	 */
	public static boolean isHtmlNode(Node theNode) {
		return isElementNode(theNode) && isHtmlRootNode(theNode.getNodeName());
	}

	/**
	 * @return whether the design element is the html element
	 */
	public static boolean isHtmlElement(nsIDOMElement theElement) {
		return theElement != null && isHtmlRootNode(theElement.getTagName());
	}

	/**
	 * @return the first html element in the subtree of theRoot (itself included), in document
	 *         order, or null
	 */
	public static Element findHTMLElement(Element theRoot) {
		Node html = findFirstNodeNamed(theRoot, "html"); //$NON-NLS-1$
		return isElementNode(html) ? (Element) html : null;
	}

	/**
	 * @return the first node of the subtree of theRoot (itself included), in document order, whose
	 *         name equals theName ignoring case, or null
	 */
	public static IDOMNode findFirstNodeNamed(Node theRoot, String theName) {
		if (theRoot == null) {
			return null;
		}
		if (theName.equalsIgnoreCase(theRoot.getNodeName())) {
			return (IDOMNode) theRoot;
		}
		for (Node child = theRoot.getFirstChild(); child != null; child = child.getNextSibling()) {
			IDOMNode found = findFirstNodeNamed(child, theName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * @param theNames
	 *            lower case node names
	 * @return theNode or its nearest ancestor whose lower-cased name is in theNames, or null
	 */
	public static IDOMNode getParentNodeNamed(IDOMNode theNode, Set theNames) {
		for (Node node = theNode; node != null; node = node.getParentNode()) {
			if (theNames.contains(node.getNodeName().toLowerCase())) {
				return (IDOMNode) node;
			}
		}
		return null;
	}

	/**
	 * Tells where theNode starts relative to theReference in the source text.
	 * 
	 * @return a negative number when theNode starts before theReference, a positive number when it
	 *         starts after theReference has ended, 0 when it starts inside theReference
	 */
	public static int comparePositions(IDOMNode theReference, IDOMNode theNode) {
		if (theNode.getStartOffset() < theReference.getStartOffset()) {
			return -1;
		}
		return theNode.getStartOffset() >= theReference.getEndOffset() ? 1 : 0;
	}

	/**
	 * @return the index of theChild among the children of theParent, or -1
	 */
	public static int getChildNodeOffsetForParent(Node theParent, Node theChild) {
		if (theParent == null || theChild == null) {
			return -1;
		}
		NodeList children = theParent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) == theChild) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the index of theChild among the children of theParent, or -1
	 */
	public static int getChildNodeOffsetForParent(nsIDOMNode theParent, nsIDOMNode theChild) {
		if (theParent == null || theChild == null) {
			return -1;
		}
		nsIDOMNodeList children = theParent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (theChild.equals(children.item(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return whether both design nodes have the same parent
	 */
	public static boolean nodesAreSiblings(nsIDOMNode theNode, nsIDOMNode theOther) {
		nsIDOMNode parent = theNode.getParentNode();
		return parent != null && parent.equals(theOther.getParentNode());
	}

	/**
	 * @return the nearest node that is an ancestor-or-self of all the given design nodes, or null
	 *         when there is none
	 */
	public static nsIDOMNode findCommonParentNode(nsIDOMNode[] theNodes) {
		nsIDOMNode common = theNodes.length > 0 ? theNodes[0] : null;
		for (int i = 1; i < theNodes.length && common != null; i++) {
			nsIDOMNode candidate = common;
			common = null;
			for (; candidate != null && common == null; candidate = candidate.getParentNode()) {
				for (nsIDOMNode node = theNodes[i]; node != null; node = node.getParentNode()) {
					if (node.equals(candidate)) {
						common = candidate;
						break;
					}
				}
			}
		}
		return common;
	}

	/**
	 * Tells whether a node below theNode (theNode itself excluded) is named like one of theNames,
	 * ignoring case.
	 * 
	 * @param theFoundName
	 *            receives the name of the first such node at index 0
	 */
	public static boolean subTreeContainsNodes(Node theNode, String[] theNames,
			String[] theFoundName) {
		for (Node child = theNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			for (int i = 0; i < theNames.length; i++) {
				if (theNames[i].equalsIgnoreCase(child.getNodeName())) {
					theFoundName[0] = child.getNodeName();
					return true;
				}
			}
			if (subTreeContainsNodes(child, theNames, theFoundName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether the element is an input whose type is one of theTypes
	 */
	public static boolean isOneOfInputElements(Element theElement, String[] theTypes) {
		if (!"input".equalsIgnoreCase(theElement.getTagName())) { //$NON-NLS-1$
			return false;
		}
		String type = theElement.getAttribute("type"); //$NON-NLS-1$
		for (int i = 0; i < theTypes.length; i++) {
			if (theTypes[i].equalsIgnoreCase(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes all children of the design node.
	 */
	public static void removeChildNodes(nsIDOMNode theNode) {
		while (theNode.getFirstChild() != null) {
			theNode.removeChild(theNode.getFirstChild());
		}
	}

	/**
	 * Removes all children of the source node.
	 */
	public static void removeChildNodes(Node theNode) {
		while (theNode.getFirstChild() != null) {
			theNode.removeChild(theNode.getFirstChild());
		}
	}

	/**
	 * Sets every attribute of theFrom on theTo.
	 */
	public static void copyAttributes(nsIDOMElement theFrom, nsIDOMElement theTo) {
		nsIDOMNamedNodeMap attributes = theFrom.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			nsIDOMNode attr = attributes.item(i);
			theTo.setAttribute(attr.getNodeName(), attr.getNodeValue());
		}
	}

	/**
	 * @return the name of the node's type, for messages
	 */
	public static String getPrintStringForNodeType(Node theNode) {
		return getTypeName(theNode.getNodeType());
	}

	/**
	 * @return the name of the node's type, for messages
	 */
	public static String getPrintStringForNodeType(nsIDOMNode theNode) {
		return getTypeName(theNode.getNodeType());
	}

	private static String getTypeName(int theType) {
		return (theType > 0 && theType < NODE_TYPES.length ? NODE_TYPES[theType]
				: NODE_TYPES[0]) + "_NODE(" + theType + ") "; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Compares a source tree with a design tree: names (ignoring case), types, text values and
	 * children.
	 */
	public static boolean nodeTreesEqual(Node theSource, nsIDOMNode theDesign) {
		if (theSource == null || theDesign == null) {
			return theSource == null && theDesign == null;
		}
		if (theSource.getNodeType() != theDesign.getNodeType()
				|| !theSource.getNodeName().equalsIgnoreCase(theDesign.getNodeName())) {
			return false;
		}
		if (isTextNode(theSource) && !theSource.getNodeValue().equals(theDesign.getNodeValue())) {
			return false;
		}
		NodeList sourceChildren = theSource.getChildNodes();
		nsIDOMNodeList designChildren = theDesign.getChildNodes();
		if (sourceChildren.getLength() != designChildren.getLength()) {
			return false;
		}
		for (int i = 0; i < sourceChildren.getLength(); i++) {
			if (!nodeTreesEqual(sourceChildren.item(i), designChildren.item(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Prints the design subtree to System.out, one node a line.
	 */
	public static void debugPrintDom(nsIDOMNode theNode) {
		debugPrintDom(theNode, ""); //$NON-NLS-1$
	}

	private static void debugPrintDom(nsIDOMNode theNode, String theIndent) {
		if (theNode == null) {
			System.out.println(theIndent + "null"); //$NON-NLS-1$
			return;
		}
		System.out.println(theIndent + theNode.getNodeName()
				+ (isElement(theNode) ? "" : " [" + theNode.getNodeValue() + "]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (nsIDOMNode child = theNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			debugPrintDom(child, theIndent + "  "); //$NON-NLS-1$
		}
	}
}
