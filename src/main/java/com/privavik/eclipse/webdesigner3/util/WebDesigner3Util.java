package com.privavik.eclipse.webdesigner3.util;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.preview.PreviewUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IPath;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers over tag names, custom tags and design nodes.
 */
public class WebDesigner3Util {

	/**
	 * @return the prefix of a qualified tag name ("html" for "html:text"), or null when it has
	 *         none
	 */
	public static String getNamespaceForTagName(String theTagName) {
		int colon = theTagName.indexOf(':');
		return colon < 0 ? null : theTagName.substring(0, colon);
	}

	/**
	 * @return the tag name without its prefix ("text" for "html:text")
	 */
	public static String getLocalTagName(String theTagName) {
		return theTagName.substring(theTagName.indexOf(':') + 1);
	}

	/**
	 * @return true if the element's prefix maps to the Struts html tag library
	 */
	public static boolean isStrutsHTMLElement(Element theElement, WebDesigner3 theWebDesigner) {
		String prefix = getNamespaceForTagName(theElement.getTagName());
		return prefix != null && JSPDocumentTLDInfoUtil.isStrutsHTMLTLDPrefix(theWebDesigner, prefix);
	}

	/**
	 * @return true if the element's prefix maps to the JSF html tag library
	 */
	public static boolean isJSFHTMLElement(Element theElement, WebDesigner3 theWebDesigner) {
		String prefix = getNamespaceForTagName(theElement.getTagName());
		return prefix != null && JSPDocumentTLDInfoUtil.isJSFHTMLTLDPrefix(theWebDesigner, prefix);
	}

	/**
	 * Gives the URL of the image a custom image tag renders: Struts html:img and html:image (page
	 * is web-root relative, src relative to the page) and JSF h:graphicImage (url or value; a
	 * path starting with / is web-root relative).
	 * 
	 * @return the image's URL, or null for other elements and for paths with expressions
	 */
	public static String getRenderedURLFor(Element theElement, WebDesigner3 theWebDesigner) {
		String local = getLocalTagName(theElement.getTagName()).toLowerCase();
		String path = null;
		boolean webRootRelative = false;
		if (("img".equals(local) || "image".equals(local)) //$NON-NLS-1$ //$NON-NLS-2$
				&& isStrutsHTMLElement(theElement, theWebDesigner)) {
			path = theElement.getAttribute("page"); //$NON-NLS-1$
			webRootRelative = !Util.isNullOrEmpty(path);
			if (!webRootRelative) {
				path = theElement.getAttribute("src"); //$NON-NLS-1$
			}
		} else if ("graphicimage".equals(local) && isJSFHTMLElement(theElement, theWebDesigner)) { //$NON-NLS-1$
			path = theElement.getAttribute("url"); //$NON-NLS-1$
			if (Util.isNullOrEmpty(path)) {
				path = theElement.getAttribute("value"); //$NON-NLS-1$
			}
			webRootRelative = path != null && path.startsWith("/"); //$NON-NLS-1$
		}
		if (Util.isNullOrEmpty(path) || path.indexOf("{") >= 0 || path.indexOf("<%") >= 0) { //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		if (path.indexOf(':') > 0) {
			return path;
		}
		IPath page = theWebDesigner.getEditorInputPath();
		if (page == null) {
			return null;
		}
		File base = webRootRelative ? PreviewUtils.findWebRoot(page.toFile())
				: page.toFile().getAbsoluteFile().getParentFile();
		return new File(base, path).toURI().toASCIIString();
	}

	/**
	 * Makes the engine lay the element out again by hiding and showing it.
	 */
	public static void redisplayDOMNode(nsIDOMNode theNode) {
		if (theNode == null || theNode.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}
		nsIDOMElement element = XPCOMUtil.getDOMElement(theNode);
		boolean hadStyle = element.hasAttribute("style"); //$NON-NLS-1$
		String style = element.getAttribute("style"); //$NON-NLS-1$
		element.setAttribute("style", "display: none"); //$NON-NLS-1$ //$NON-NLS-2$
		if (hadStyle) {
			element.setAttribute("style", style); //$NON-NLS-1$
		} else {
			element.removeAttribute("style"); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the text of a design style element, so the engine applies the new rules.
	 */
	public static void updateDesignStyleElementText(nsIDOMNode theStyleNode, String theText) {
		nsIDOMNode text = theStyleNode.getFirstChild();
		if (text != null && text.getNodeType() == Node.TEXT_NODE) {
			if (!theText.equals(text.getNodeValue())) {
				text.setNodeValue(theText);
			}
		} else {
			theStyleNode.appendChild(theStyleNode.getOwnerDocument().createTextNode(theText));
		}
	}

	/**
	 * Writes the text to the file in the encoding, replacing its contents.
	 */
	public static void writeFile(File theFile, String theContents, String theEncoding)
			throws IOException {
		FileUtils.writeStringToFile(theFile, theContents, theEncoding);
	}
}
