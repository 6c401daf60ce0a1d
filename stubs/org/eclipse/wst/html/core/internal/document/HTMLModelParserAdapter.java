/*
 * Stand-in for WST html.core's model parser adapter (html.core is not served): tells the real xml
 * core parser that HTML's void elements (img, br, input, ...) hold no content and need no end tag,
 * so that the text and elements after them stay their siblings; a void element created in the model
 * is written without an end tag.
 */
package org.eclipse.wst.html.core.internal.document;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.eclipse.wst.xml.core.internal.document.DocumentImpl;
import org.eclipse.wst.xml.core.internal.document.ModelParserAdapter;
import org.eclipse.wst.xml.core.internal.document.TagAdapter;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HTMLModelParserAdapter implements ModelParserAdapter {
	private static final Set VOID_ELEMENTS = new HashSet(Arrays.asList(new String[] {"area", "base", "br", "col", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"embed", "hr", "img", "input", "link", "meta", "param", "source", "wbr"})); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

	/** Writes no end tag (and the generated start tag) for the elements it is attached to. */
	private static final TagAdapter NO_END_TAG = new TagAdapter() {
		public String getEndTag(IDOMElement theElement) {
			return ""; //$NON-NLS-1$
		}

		public String getStartTag(IDOMElement theElement) {
			return null;
		}

		public boolean isEndTag() {
			return false;
		}

		public boolean isAdapterForType(Object theType) {
			return theType == TagAdapter.class;
		}

		public void notifyChanged(INodeNotifier theNotifier, int theEventType, Object theChangedFeature,
				Object theOldValue, Object theNewValue, int thePos) {
		}
	};

	/**
	 * The xml core document of an HTML model: unless the page is XHTML, its void elements are
	 * written without end tag.
	 */
	public static class HTMLDocument extends DocumentImpl {
		public HTMLDocument(IDOMModel theModel) {
			setModel(theModel);
		}

		public Element createElement(String theTagName) {
			Element element = super.createElement(theTagName);
			IContentType type = Platform.getContentTypeManager().findContentTypeFor(getModel().getBaseLocation());
			IContentType xhtml = Platform.getContentTypeManager().getContentType("org.eclipse.wst.xml.core.xhtmlsource"); //$NON-NLS-1$
			return type != null && type.isKindOf(xhtml) ? element : withoutEndTag(element);
		}
	}

	private static boolean isVoid(Element theElement) {
		return VOID_ELEMENTS.contains(theElement.getNodeName().toLowerCase());
	}

	/**
	 * @return theElement, written without end tag when it is a void element
	 */
	public static Element withoutEndTag(Element theElement) {
		if (isVoid(theElement)) {
			((INodeNotifier) theElement).addAdapter(NO_END_TAG);
		}
		return theElement;
	}

	public boolean canContain(Element theElement, Node theChild) {
		return !isVoid(theElement);
	}

	public boolean isEndTagOmissible(Element theElement) {
		return isVoid(theElement);
	}

	public boolean isEndTag(IDOMElement theElement) {
		return theElement.isEndTag();
	}

	public boolean canBeImplicitTag(Element theElement) {
		return false;
	}

	public boolean canBeImplicitTag(Element theElement, Node theChild) {
		return false;
	}

	public Element createCommentElement(Document theDocument, String theData, boolean theIsJSPTag) {
		return null;
	}

	public Element createImplicitElement(Document theDocument, Node theParent, Node theChild) {
		return null;
	}

	public String getFindRootName(String theTagName) {
		return null;
	}

	public boolean isAdapterForType(Object theType) {
		return theType == ModelParserAdapter.class;
	}

	public void notifyChanged(INodeNotifier theNotifier, int theEventType, Object theChangedFeature, Object theOldValue,
			Object theNewValue, int thePos) {
	}
}
