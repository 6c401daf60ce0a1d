/*
 * Stand-in for JST's org.eclipse.jst.jsp.core.internal.contentmodel.tld.provisional.TLDDocument
 * (JST is not served): the content model of one tag library descriptor, on the real xml core's
 * basic CMDocumentImpl, with one element declaration per declared tag.
 */
package org.eclipse.jst.jsp.core.internal.contentmodel.tld.provisional;

import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMDocumentImpl;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMElementDeclarationImpl;

public class TLDDocument extends CMDocumentImpl {

	/**
	 * @param theUri
	 *            the descriptor's uri, null when it has none
	 * @param theTagNames
	 *            the names of the declared tags
	 */
	public TLDDocument(String theUri, String[] theTagNames) {
		super(theUri);
		for (int i = 0; i < theTagNames.length; i++) {
			elements.put(new CMElementDeclarationImpl(this, theTagNames[i]));
		}
	}

	/**
	 * @return the uri the descriptor declares, or null
	 */
	public String getUri() {
		return targetNamespace;
	}
}
