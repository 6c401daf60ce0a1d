package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.editors.WebDesignerMultiPageEditor;
import com.privavik.eclipse.webdesigner3.util.JSPDocumentTLDInfoUtil;
import com.privavik.eclipse.webdesigner3.util.StringEscapeUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jst.jsp.core.internal.contentmodel.TaglibController;
import org.eclipse.jst.jsp.core.internal.contentmodel.tld.TLDCMDocumentManager;
import org.eclipse.jst.jsp.core.internal.contentmodel.tld.TaglibTracker;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Writes the markup of new elements, in XML syntax where the active editor's page uses it.
 */
public final class WizardUtil {

	private WizardUtil() {
	}

	/**
	 * @return whether the active Web Designer editor edits a page in XML syntax; false when the
	 *         active editor is none
	 */
	public static boolean isXMLSyntaxInActiveEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		IEditorPart editor = page == null ? null : page.getActiveEditor();
		return editor instanceof WebDesignerMultiPageEditor
				&& ((WebDesignerMultiPageEditor) editor).getWebDesigner().isXMLSyntax();
	}

	/**
	 * Opens the start tag of an element.
	 */
	public static void beginHTMLElement(StringBuffer theHtml, String theTag) {
		theHtml.append('<').append(theTag);
	}

	/**
	 * Adds an attribute, its value quoted and escaped.
	 */
	public static void addAttribute(StringBuffer theHtml, String theName, String theValue) {
		theHtml.append(' ').append(theName).append("=\"").append(StringEscapeUtils.escapeHtml(theValue)).append('"'); //$NON-NLS-1$
	}

	/**
	 * Adds a boolean attribute such as checked: its name alone, or name="name" in XML syntax.
	 */
	public static void addBooleanAttribute(StringBuffer theHtml, String theName) {
		if (isXMLSyntaxInActiveEditor()) {
			addAttribute(theHtml, theName, theName);
		} else {
			theHtml.append(' ').append(theName);
		}
	}

	/**
	 * Closes the start tag of an empty element: self-closing in XML syntax.
	 */
	public static void closeAttrList(StringBuffer theHtml) {
		closeAttrList(theHtml, isXMLSyntaxInActiveEditor());
	}

	/**
	 * Closes the start tag of an empty element, self-closing when theXMLSyntax is set.
	 */
	public static void closeAttrList(StringBuffer theHtml, boolean theXMLSyntax) {
		theHtml.append(theXMLSyntax ? " />" : ">"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Appends the end tag of an element.
	 */
	public static void endHTMLElement(StringBuffer theHtml, String theTag) {
		theHtml.append("</").append(theTag).append('>'); //$NON-NLS-1$
	}

	/**
	 * Returns the prefix the page uses for the tag library of one of theURIs: the page's own
	 * taglib declaration first, then the default namespace settings, then theDefaultPrefix.
	 */
	public static String getTagPrefix(WebDesigner3 theWebDesigner, String[] theURIs, String theDefaultPrefix) {
		List uris = Arrays.asList(theURIs);
		TLDCMDocumentManager manager = TaglibController.getTLDCMDocumentManager(
				theWebDesigner.getSourceEditor().getTextViewer().getDocument());
		if (manager != null) {
			for (Iterator i = manager.getCMDocumentTrackers(-1).iterator(); i.hasNext();) {
				TaglibTracker tracker = (TaglibTracker) i.next();
				if (uris.contains(JSPDocumentTLDInfoUtil.getTrackerURI(tracker))) {
					return tracker.getPrefix();
				}
			}
		}
		for (int i = 0; i < theURIs.length; i++) {
			String prefix = JSPDocumentTLDInfoUtil.getTLDPrefix(theWebDesigner, theURIs[i]);
			if (prefix != null && prefix.length() > 0) {
				return prefix;
			}
		}
		return theDefaultPrefix;
	}
}
