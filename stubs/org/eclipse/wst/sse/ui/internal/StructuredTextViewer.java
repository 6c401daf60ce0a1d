/*
 * Stand-in for WST's org.eclipse.wst.sse.ui.internal.StructuredTextViewer (WST sse ui is not
 * served): the JFace source viewer of the Source page. It is the selection mediator of the
 * structured document's undo manager, so undo and redo select what they changed.
 */
package org.eclipse.wst.sse.ui.internal;

import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.sse.core.internal.undo.IDocumentSelectionMediator;
import org.eclipse.wst.sse.core.internal.undo.UndoDocumentEvent;

public class StructuredTextViewer extends SourceViewer implements IDocumentSelectionMediator {

	/**
	 * Creates the viewer in theParent.
	 */
	public StructuredTextViewer(Composite theParent, IVerticalRuler theVerticalRuler,
			IOverviewRuler theOverviewRuler, boolean theShowAnnotationsOverview, int theStyles) {
		super(theParent, theVerticalRuler, theOverviewRuler, theShowAnnotationsOverview, theStyles);
	}

	/**
	 * Selects and reveals the range an undo or redo changed.
	 */
	public void undoOperationSelectionChanged(UndoDocumentEvent theEvent) {
		setSelectedRange(theEvent.getOffset(), theEvent.getLength());
		revealRange(theEvent.getOffset(), theEvent.getLength());
	}
}
