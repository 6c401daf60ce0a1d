/*
 * Stand-in for JST's org.eclipse.jst.jsp.core.internal.contentmodel.TaglibController (JST is not
 * served): hands out the taglib manager of a document.
 */
package org.eclipse.jst.jsp.core.internal.contentmodel;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jst.jsp.core.internal.contentmodel.tld.TLDCMDocumentManager;

public class TaglibController {

	/**
	 * @return a taglib manager reading theDocument's current directives
	 */
	public static TLDCMDocumentManager getTLDCMDocumentManager(IDocument theDocument) {
		return new TLDCMDocumentManager(theDocument);
	}
}
