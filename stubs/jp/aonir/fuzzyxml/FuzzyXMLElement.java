/*
 * Stand-in for jp.aonir.fuzzyxml.FuzzyXMLElement of the FuzzyXML parser (not served): an element
 * node.
 */
package jp.aonir.fuzzyxml;

public interface FuzzyXMLElement extends FuzzyXMLNode {
}
