/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.texteditor.ITextEditor (only the members the
 * code calls).
 */
package org.eclipse.ui.texteditor;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;

public interface ITextEditor extends IEditorPart {
	IDocumentProvider getDocumentProvider();

	ISelectionProvider getSelectionProvider();

	/**
	 * Replaces the document with the saved file's contents.
	 */
	void doRevertToSaved();
}
