package com.privavik.eclipse.webdesigner3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.junit.Test;

/**
 * Prefix and URI resolution: the page's taglib directives first, then the default prefixes of the
 * known libraries.
 */
public class JSPDocumentTLDInfoUtilTest {

	@Test
	public void directivesComeFirstThenTheDefaults() {
		IDocument page = new Document("<%@ taglib prefix=\"s\" uri=\"http://jakarta.apache.org/struts/tags-html\" %>\n" //$NON-NLS-1$
				+ "<%@ taglib uri='urn:mine' prefix='h' %>\n<s:form/>"); //$NON-NLS-1$
		assertEquals("http://jakarta.apache.org/struts/tags-html", JSPDocumentTLDInfoUtil.getTLDURI(null, page, "s")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("urn:mine", JSPDocumentTLDInfoUtil.getTLDURI(null, page, "h")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("s", JSPDocumentTLDInfoUtil.getTLDPrefix(null, page, "http://jakarta.apache.org/struts/tags-html")); //$NON-NLS-1$ //$NON-NLS-2$

		IDocument none = new Document("<html:form/>"); //$NON-NLS-1$
		assertEquals("http://struts.apache.org/tags-html", JSPDocumentTLDInfoUtil.getTLDURI(null, none, "html")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("http://struts.apache.org/tags-bean", JSPDocumentTLDInfoUtil.getTLDURI(null, none, "bean")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("http://java.sun.com/jsf/core", JSPDocumentTLDInfoUtil.getTLDURI(null, none, "f")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("http://java.sun.com/jsf/html", JSPDocumentTLDInfoUtil.getTLDURI(null, none, "h")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(JSPDocumentTLDInfoUtil.getTLDURI(null, none, "x")); //$NON-NLS-1$
		assertEquals("html", JSPDocumentTLDInfoUtil.getTLDPrefix(null, none, "http://jakarta.apache.org/struts/tags-html")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("bean", JSPDocumentTLDInfoUtil.getTLDPrefix(null, none, "http://struts.apache.org/tags-bean")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("f", JSPDocumentTLDInfoUtil.getTLDPrefix(null, none, "http://java.sun.com/jsf/core")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(JSPDocumentTLDInfoUtil.getTLDPrefix(null, none, "urn:mine")); //$NON-NLS-1$
	}
}
