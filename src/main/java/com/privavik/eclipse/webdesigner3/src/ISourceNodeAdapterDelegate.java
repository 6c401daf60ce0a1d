package com.privavik.eclipse.webdesigner3.src;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Receives the source model's changes as reported by a {@link SourceNodeAdapter}.
 */
public interface ISourceNodeAdapterDelegate {

	/**
	 * Called when the value of a text node changed.
	 */
	public void sourceEditorTextNodeModified(Text theText, Object theNewValue);

	/**
	 * Called when the value of a CDATA section changed.
	 */
	public void sourceEditorCDATANodeModified(CDATASection section, Object theNewValue);

	/**
	 * Called when a node was added to a watched parent.
	 */
	public void sourceEditorNodeAdded(Node theNewNode);

	/**
	 * Called when a node was removed from a watched parent.
	 */
	public void sourceEditorNodeRemoved(Node theRemovedNode);

	/**
	 * Called once the children of theNode have changed.
	 */
	public void sourceEditorNodeStructureChanged(Node theNode);

	/**
	 * Called when an attribute was added, changed or removed (theNewValue null on removal).
	 */
	public void sourceEditorElementAttributeChanged(Element theElement,
			String theAttrName, String theOldValue, String theNewValue);

	/**
	 * Called for any other change reported on the document node itself, with the model's
	 * notification arguments.
	 */
	public void documentChanged(Document theDocument, int theEventType,
			Object theChangedFeature, Object theOldValue, Object theNewValue,
			int thePos);
}
