/*
 * Stand-in for tk.eclipse.plugin.jspeditor.converters.AbstractCustomTagConverter of a JSP editor
 * (not served): converts a custom tag into preview HTML.
 */
package tk.eclipse.plugin.jspeditor.converters;

import java.util.Map;

import jp.aonir.fuzzyxml.FuzzyXMLNode;
import tk.eclipse.plugin.jspeditor.editors.JSPInfo;

public abstract class AbstractCustomTagConverter {

	/**
	 * @return the preview HTML for a tag with theAttributes and theChildren
	 */
	public abstract String process(Map theAttributes, FuzzyXMLNode[] theChildren, JSPInfo theInfo);

	/**
	 * @return the markup of theChildren, one after the other
	 */
	protected String evalBody(FuzzyXMLNode[] theChildren, JSPInfo theInfo) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < theChildren.length; i++) {
			sb.append(theChildren[i].toXMLString());
		}
		return sb.toString();
	}
}
