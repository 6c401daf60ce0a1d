package com.privavik.eclipse.webdesigner3.event.optimization;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.w3c.dom.Node;

/**
 * Decides how a source structure change reaches the design view.
 */
public class EventOptimizer {

	public static final int SKIP = 1;

	public static final int DEFER = 2;

	public static final int REBUILD = 0;

	/**
	 * A change of a node that is no longer in its document is skipped. A change made while a tag
	 * is still being typed (the text up to the end of the text event holds a <code>&lt;</code>
	 * after the last <code>&gt;</code>, and the text after it reaches a <code>&lt;</code> or the
	 * end before any <code>&gt;</code>) is deferred. Any other change, and one outside a text
	 * event, is rebuilt at once.
	 * 
	 * @param theNode
	 *            the source node whose structure changed
	 * @param theLastTextEvent
	 *            the text event being applied to the source document, or null
	 * @return 1 to skip the change, 2 to defer the rebuild, 0 to rebuild at once
	 */
	public static int canSkip(Node theNode, DocumentEvent theLastTextEvent) {
		if (!isInDocument(theNode)) {
			return SKIP;
		}
		if (theLastTextEvent == null || theLastTextEvent.getDocument() == null) {
			return REBUILD;
		}
		IDocument document = theLastTextEvent.getDocument();
		String text = document.get();
		int end = theLastTextEvent.getOffset()
				+ (theLastTextEvent.getText() == null ? 0 : theLastTextEvent.getText().length());
		end = Math.min(Math.max(end, 0), text.length());
		int lastOpen = text.lastIndexOf('<', end - 1);
		if (lastOpen < 0 || lastOpen < text.lastIndexOf('>', end - 1)) {
			return REBUILD;
		}
		int nextClose = text.indexOf('>', end);
		int nextOpen = text.indexOf('<', end);
		if (nextClose < 0 || (nextOpen >= 0 && nextOpen < nextClose)) {
			return DEFER;
		}
		return REBUILD;
	}

	private static boolean isInDocument(Node theNode) {
		Node node = theNode;
		while (node != null && node.getNodeType() != Node.DOCUMENT_NODE) {
			node = node.getParentNode();
		}
		return node != null;
	}
}
