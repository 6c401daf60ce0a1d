/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.texteditor.IDocumentProvider (only the member
 * the code calls).
 */
package org.eclipse.ui.texteditor;

import org.eclipse.jface.text.IDocument;

public interface IDocumentProvider {
	/**
	 * @return the document of the element (an editor input), or null
	 */
	IDocument getDocument(Object element);
}
