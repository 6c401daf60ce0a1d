/*
 * Stand-in for JST's org.eclipse.jst.jsp.core.internal.provisional.contenttype.ContentTypeIdForJSP
 * (JST is not served): the ids of the JSP content types.
 */
package org.eclipse.jst.jsp.core.internal.provisional.contenttype;

public class ContentTypeIdForJSP {
	/** The JSP page content type. */
	public static final String ContentTypeID_JSP = "org.eclipse.jst.jsp.core.jspsource"; //$NON-NLS-1$
	/** The JSP fragment content type. */
	public static final String ContentTypeID_JSPFRAGMENT = "org.eclipse.jst.jsp.core.jspfragmentsource"; //$NON-NLS-1$
}
