/*
 * Stand-in for JST's org.eclipse.jst.jsp.core.internal.domdocument.DOMDocumentForJSP (JST is not
 * served): the real xml core document, creating ElementImplForJSP elements.
 */
package org.eclipse.jst.jsp.core.internal.domdocument;

import org.eclipse.wst.html.core.internal.document.HTMLModelParserAdapter;
import org.eclipse.wst.xml.core.internal.document.DocumentImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.Element;

public class DOMDocumentForJSP extends DocumentImpl {

	DOMDocumentForJSP(IDOMModel theModel) {
		setModel(theModel);
	}

	public Element createElement(String theTagName) {
		checkTagNameValidity(theTagName);
		return HTMLModelParserAdapter.withoutEndTag(new ElementImplForJSP(this, theTagName));
	}
}
