package com.privavik.eclipse.webdesigner3;

/**
 * Content type ids of XHTML source.
 */
public class ContentTypeIdForXHTML {

	/**
	 * The content type of XHTML files; pages of this type (or a subtype) are written in XML
	 * syntax.
	 */
	public final static String ContentTypeID_HTML = "org.eclipse.wst.xml.core.xhtmlsource"; //$NON-NLS-1$
}
