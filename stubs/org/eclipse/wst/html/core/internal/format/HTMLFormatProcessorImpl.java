/*
 * Stand-in for WST's org.eclipse.wst.html.core.internal.format.HTMLFormatProcessorImpl (WST html
 * core is not served): formats the nodes of the document's model that begin in a region, with
 * the HTMLFormatter stand-in.
 */
package org.eclipse.wst.html.core.internal.format;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.format.IStructuredFormatProcessor;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.IndexedRegion;
import org.w3c.dom.Node;

public class HTMLFormatProcessorImpl implements IStructuredFormatProcessor {

	/**
	 * Formats the nodes that begin from theStart to theStart + theLength in the model of
	 * theDocument.
	 */
	public void formatDocument(IDocument theDocument, int theStart, int theLength) {
		IStructuredModel model = StructuredModelManager.getModelManager().getExistingModelForEdit(theDocument);
		if (model != null) {
			try {
				formatModel(model, theStart, theLength);
			} finally {
				model.releaseFromEdit();
			}
		}
	}

	/**
	 * Formats the nodes of theModel that begin from theStart to theStart + theLength (the one at
	 * theStart when theLength is 0).
	 */
	public void formatModel(IStructuredModel theModel, int theStart, int theLength) {
		int offset = theStart;
		IndexedRegion region = theModel.getIndexedRegion(offset);
		while (region instanceof Node) {
			formatNode((Node) region);
			offset = theModel.getIndexedRegion(offset).getEndOffset();
			region = offset < theStart + theLength ? theModel.getIndexedRegion(offset) : null;
		}
	}

	/**
	 * Formats theNode.
	 */
	public void formatNode(Node theNode) {
		new HTMLFormatter().format(theNode);
	}

	public void formatFile(IFile theFile) {
		throw new UnsupportedOperationException();
	}

	public void formatModel(IStructuredModel theModel) {
		throw new UnsupportedOperationException();
	}

	public void setProgressMonitor(IProgressMonitor theMonitor) {
		throw new UnsupportedOperationException();
	}
}
