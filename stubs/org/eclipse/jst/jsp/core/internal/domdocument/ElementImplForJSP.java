/*
 * Stand-in for JST's org.eclipse.jst.jsp.core.internal.domdocument.ElementImplForJSP (JST is not
 * served): the element class of JSP models (DOMModelForJSP). isJSPTag/setJSPTag are the real
 * xml core ElementImpl's.
 */
package org.eclipse.jst.jsp.core.internal.domdocument;

import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.w3c.dom.Document;

public class ElementImplForJSP extends ElementImpl {

	ElementImplForJSP(Document theDocument, String theTagName) {
		setOwnerDocument(theDocument);
		setTagName(theTagName);
	}
}
