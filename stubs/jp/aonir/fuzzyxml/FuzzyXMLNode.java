/*
 * Stand-in for jp.aonir.fuzzyxml.FuzzyXMLNode of the FuzzyXML parser (not served): a node of the
 * markup the JSP preview converters get as tag body.
 */
package jp.aonir.fuzzyxml;

public interface FuzzyXMLNode {

	/**
	 * @return the node's markup
	 */
	public String toXMLString();
}
