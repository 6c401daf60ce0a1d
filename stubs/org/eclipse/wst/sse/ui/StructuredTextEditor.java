/*
 * Stand-in for WST's org.eclipse.wst.sse.ui.StructuredTextEditor (WST sse ui is not served): the
 * Source page. A StructuredTextViewer shows the structured document of the real xml core DOM model
 * that the StructuredModelManager stand-in makes from the input's file (read as UTF-8); saving
 * writes the document's text back to the file. The editor is dirty while the text differs from the
 * file's. Undo and redo are those of the model's undo manager (which also groups the recordings of
 * design edits).
 */
package org.eclipse.wst.sse.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.undo.IStructuredTextUndoManager;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;

public class StructuredTextEditor extends EditorPart implements ITextEditor {
	private IEditorPart editorPart;
	private File file;
	private IStructuredModel model;
	private String savedText;
	private boolean dirty;
	private StructuredTextViewer viewer;
	private IAction undoAction;
	private IAction redoAction;

	private final IDocumentProvider documentProvider = new IDocumentProvider() {
		public IDocument getDocument(Object theElement) {
			return theElement != null && theElement.equals(getEditorInput()) && model != null ? model.getStructuredDocument() : null;
		}
	};

	private final IDocumentListener dirtyListener = new IDocumentListener() {
		public void documentAboutToBeChanged(DocumentEvent theEvent) {
		}

		public void documentChanged(DocumentEvent theEvent) {
			updateDirty();
		}
	};

	/**
	 * Reads the file of theInput (an IFileEditorInput or an IURIEditorInput) into a new model.
	 */
	public void init(IEditorSite theSite, IEditorInput theInput) throws PartInitException {
		setSite(theSite);
		setInput(theInput);
		setPartName(theInput.getName());
		if (theInput instanceof IFileEditorInput) {
			file = ((IFileEditorInput) theInput).getFile().getLocation().toFile();
		} else if (theInput instanceof IURIEditorInput) {
			file = new File(((IURIEditorInput) theInput).getURI());
		} else {
			throw new PartInitException("Not a file: " + theInput); //$NON-NLS-1$
		}
		try {
			savedText = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			model = StructuredModelManager.getModelManager().getModelForEdit(file.getAbsolutePath(),
					new ByteArrayInputStream(savedText.getBytes(StandardCharsets.UTF_8)), null);
		} catch (IOException e) {
			throw new PartInitException(e.getMessage());
		}
		model.getStructuredDocument().addDocumentListener(dirtyListener);
	}

	/**
	 * Creates the viewer over the model's structured document.
	 */
	public void createPartControl(Composite theParent) {
		viewer = new StructuredTextViewer(theParent, null, null, false, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTextWidget().setFont(JFaceResources.getTextFont());
		viewer.setDocument(model.getStructuredDocument());
		model.getUndoManager().connect(viewer);
		getSite().setSelectionProvider(viewer);
	}

	private void updateDirty() {
		boolean isDirty = !savedText.equals(model.getStructuredDocument().get());
		if (isDirty != dirty) {
			dirty = isDirty;
			firePropertyChange(PROP_DIRTY);
		}
	}

	/**
	 * @return the viewer of this editor, null before createPartControl
	 */
	public StructuredTextViewer getTextViewer() {
		return viewer;
	}

	/**
	 * Sets the multi-page editor this editor is a page of.
	 */
	public void setEditorPart(IEditorPart theEditorPart) {
		editorPart = theEditorPart;
	}

	/**
	 * @return for "undo" and "redo" the action over the model's undo manager, else null
	 */
	public IAction getAction(String theActionId) {
		if ("undo".equals(theActionId)) { //$NON-NLS-1$
			if (undoAction == null) {
				undoAction = new UndoAction("Undo", true); //$NON-NLS-1$
			}
			return undoAction;
		}
		if ("redo".equals(theActionId)) { //$NON-NLS-1$
			if (redoAction == null) {
				redoAction = new UndoAction("Redo", false); //$NON-NLS-1$
			}
			return redoAction;
		}
		return null;
	}

	private class UndoAction extends Action {
		private final boolean undo;

		UndoAction(String theText, boolean isUndo) {
			super(theText);
			undo = isUndo;
		}

		public boolean isEnabled() {
			IStructuredTextUndoManager manager = model.getUndoManager();
			return undo ? manager.undoable() : manager.redoable();
		}

		public void run() {
			if (undo) {
				model.getUndoManager().undo(viewer);
			} else {
				model.getUndoManager().redo(viewer);
			}
		}
	}

	/**
	 * Writes the document's text to the file.
	 */
	public void doSave(IProgressMonitor theMonitor) {
		String text = model.getStructuredDocument().get();
		try {
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		savedText = text;
		updateDirty();
	}

	/**
	 * Replaces the document's text with the file's.
	 */
	public void doRevertToSaved() {
		try {
			savedText = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		model.getStructuredDocument().set(savedText);
		updateDirty();
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void doSaveAs() {
		throw new UnsupportedOperationException();
	}

	public IDocumentProvider getDocumentProvider() {
		return documentProvider;
	}

	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	public void setFocus() {
		viewer.getTextWidget().setFocus();
	}

	/**
	 * Releases the model.
	 */
	public void dispose() {
		super.dispose();
		if (model != null) {
			model.getStructuredDocument().removeDocumentListener(dirtyListener);
			model.getUndoManager().disconnect(viewer);
			model.releaseFromEdit();
			model = null;
		}
	}
}
