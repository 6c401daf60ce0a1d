/*
 * Stand-in for WST's org.eclipse.wst.html.core.internal.format.HTMLFormatter (WST html core is not
 * served): lays out a node of the real xml core model. An element whose content is elements only
 * (whitespace between them aside) gets each child on its own line, one tab deeper than the line of
 * the element, and its end tag on a line of its own; mixed content and pre, textarea, script and
 * style stay as written.
 */
package org.eclipse.wst.html.core.internal.format;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.sse.core.internal.format.IStructuredFormatContraints;
import org.eclipse.wst.sse.core.internal.format.IStructuredFormatPreferences;
import org.eclipse.wst.sse.core.internal.format.IStructuredFormatter;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMElement;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.w3c.dom.Node;

public class HTMLFormatter implements IStructuredFormatter {

	/**
	 * Lays out theNode's source (an element of a structured model; other nodes stay as they are).
	 */
	public void format(Node theNode) {
		if (!isBlock(theNode)) {
			return;
		}
		IDOMElement element = (IDOMElement) theNode;
		IDocument document = element.getStructuredDocument();
		try {
			int start = element.getStartOffset();
			IRegion line = document.getLineInformationOfOffset(start);
			String before = document.get(line.getOffset(), start - line.getOffset());
			String indent = before.substring(0, before.length() - before.replaceFirst("^[ \t]*", "").length()); //$NON-NLS-1$ //$NON-NLS-2$
			StringBuffer sb = new StringBuffer();
			append(sb, element, indent, TextUtilities.getDefaultLineDelimiter(document));
			String text = sb.toString();
			if (!text.equals(element.getSource())) {
				document.replace(start, element.getEndOffset() - start, text);
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isBlock(Node theNode) {
		if (!(theNode instanceof IDOMElement) || !((IDOMElement) theNode).hasStartTag()
				|| theNode.getNodeName().toLowerCase().matches("pre|textarea|script|style")) { //$NON-NLS-1$
			return false;
		}
		boolean elements = false;
		for (Node child = theNode.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				elements = true;
			} else if (child.getNodeType() != Node.COMMENT_NODE
					&& (child.getNodeType() != Node.TEXT_NODE || child.getNodeValue().trim().length() > 0)) {
				return false;
			}
		}
		return elements;
	}

	private static void append(StringBuffer theBuffer, IDOMNode theNode, String theIndent, String theDelimiter) {
		if (!isBlock(theNode)) {
			theBuffer.append(theNode.getSource().trim());
			return;
		}
		IDOMElement element = (IDOMElement) theNode;
		String source = element.getSource();
		int start = element.getStartOffset();
		theBuffer.append(source.substring(0, element.getStartEndOffset() - start));
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.TEXT_NODE) {
				theBuffer.append(theDelimiter).append(theIndent).append('\t');
				append(theBuffer, (IDOMNode) child, theIndent + '\t', theDelimiter);
			}
		}
		if (element.hasEndTag()) {
			theBuffer.append(theDelimiter).append(theIndent).append(source.substring(element.getEndStartOffset() - start));
		}
	}

	public void format(Node theNode, IStructuredFormatContraints theConstraints) {
		throw new UnsupportedOperationException();
	}

	public IStructuredFormatContraints getFormatContraints() {
		throw new UnsupportedOperationException();
	}

	public IStructuredFormatPreferences getFormatPreferences() {
		throw new UnsupportedOperationException();
	}

	public void setFormatPreferences(IStructuredFormatPreferences thePreferences) {
		throw new UnsupportedOperationException();
	}

	public void setProgressMonitor(IProgressMonitor theMonitor) {
		throw new UnsupportedOperationException();
	}
}
