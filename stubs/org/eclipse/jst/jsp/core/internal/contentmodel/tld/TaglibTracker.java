/*
 * Stand-in for JST's org.eclipse.jst.jsp.core.internal.contentmodel.tld.TaglibTracker (JST is not
 * served): one taglib directive of a page with the descriptor it names.
 */
package org.eclipse.jst.jsp.core.internal.contentmodel.tld;

import java.util.Iterator;

import org.eclipse.wst.xml.core.internal.contentmodel.CMDocument;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNamedNodeMap;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMElementDeclarationImpl;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMNamedNodeMapImpl;

public class TaglibTracker {
	private final String prefix;
	private final String uri;
	private final CMDocument document;
	private CMNamedNodeMapImpl elements;

	TaglibTracker(String thePrefix, String theUri, CMDocument theDocument) {
		prefix = thePrefix;
		uri = theUri;
		document = theDocument;
	}

	/**
	 * @return the prefix of the directive
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @return the uri of the directive
	 */
	public String getURI() {
		return uri;
	}

	/**
	 * @return the descriptor's content model (a TLDDocument, empty when none was found)
	 */
	public CMDocument getDocument() {
		return document;
	}

	/**
	 * @return the tags of the descriptor, named with this prefix ("prefix:name")
	 */
	public CMNamedNodeMap getElements() {
		if (elements == null) {
			elements = new CMNamedNodeMapImpl();
			for (Iterator i = document.getElements().iterator(); i.hasNext();) {
				elements.put(new CMElementDeclarationImpl(document, prefix + ':' + ((CMNode) i.next()).getNodeName()));
			}
		}
		return elements;
	}
}
