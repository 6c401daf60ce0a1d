package com.privavik.eclipse.webdesigner3.src;

import org.eclipse.jface.text.ITextSelection;

/**
 * Listens to the selection of the Source page.
 * 
 * @see SourceEditSystem#addSourceEditorListener(ISourceEditorListener)
 */
public interface ISourceEditorListener {

	/**
	 * Called after the text selection of the source editor changed.
	 * 
	 * @param theSelection
	 *            the new text selection
	 */
	public void editorSelectionChanged(ITextSelection theSelection);
}
