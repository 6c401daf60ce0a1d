/*
 * Stand-in for tk.eclipse.plugin.jspeditor.converters.HTMLConverter of a JSP editor
 * (not served): converts a custom tag into the HTML element of a tag name, with the tag's
 * attributes and body.
 */
package tk.eclipse.plugin.jspeditor.converters;

import java.util.Iterator;
import java.util.Map;

import jp.aonir.fuzzyxml.FuzzyXMLNode;
import tk.eclipse.plugin.jspeditor.editors.JSPInfo;

public class HTMLConverter extends AbstractCustomTagConverter {
	private final String tagName;

	/**
	 * @param theTagName
	 *            the name of the HTML element made
	 */
	public HTMLConverter(String theTagName) {
		tagName = theTagName;
	}

	/**
	 * @return the start tag, the body and the end tag of the element
	 */
	public String process(Map theAttributes, FuzzyXMLNode[] theChildren, JSPInfo theInfo) {
		return createTag(tagName, theAttributes) + evalBody(theChildren, theInfo) + "</" + tagName + ">"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the start tag of theTagName with theAttributes
	 */
	protected String createTag(String theTagName, Map theAttributes) {
		StringBuffer sb = new StringBuffer("<").append(theTagName); //$NON-NLS-1$
		for (Iterator i = theAttributes.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			sb.append(' ').append(entry.getKey()).append("=\"").append(entry.getValue()).append('"'); //$NON-NLS-1$
		}
		return sb.append('>').toString();
	}
}
