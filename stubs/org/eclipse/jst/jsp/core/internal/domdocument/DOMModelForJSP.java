/*
 * Stand-in for JST's org.eclipse.jst.jsp.core.internal.domdocument.DOMModelForJSP (JST is not
 * served): the model the StructuredModelManager stand-in makes for JSP files. Its document creates
 * ElementImplForJSP elements. No JSP parser is served: the XML source parser keeps directives and
 * scriptlets as text.
 */
package org.eclipse.jst.jsp.core.internal.domdocument;

import org.eclipse.wst.sse.core.StructuredModelManager;
import org.w3c.dom.Document;

public class DOMModelForJSP extends StructuredModelManager.Model {

	protected Document internalCreateDocument() {
		return new DOMDocumentForJSP(this);
	}
}
