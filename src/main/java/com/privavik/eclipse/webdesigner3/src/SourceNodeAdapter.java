package com.privavik.eclipse.webdesigner3.src;

import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Node adapter put on the nodes of the source DOM model. It turns the model's change
 * notifications into calls of an {@link ISourceNodeAdapterDelegate}.
 */
public class SourceNodeAdapter implements INodeAdapter {

	private final ISourceNodeAdapterDelegate delegate;

	/**
	 * @param theDelegate
	 *            receives the changes of every node this adapter is added to
	 */
	public SourceNodeAdapter(ISourceNodeAdapterDelegate theDelegate) {
		delegate = theDelegate;
	}

	/**
	 * @return true for SourceNodeAdapter.class
	 */
	public boolean isAdapterForType(Object theType) {
		return theType == SourceNodeAdapter.class;
	}

	/**
	 * Dispatches a model notification: value changes of text, CDATA and attributes, added, renamed
	 * and removed attributes, added and removed children, structure changes; other changes of the
	 * document node itself go to documentChanged. Content changes of a parent are reported through
	 * its text child.
	 */
	public void notifyChanged(INodeNotifier theNotifier, int theEventType,
			Object theChangedFeature, Object theOldValue, Object theNewValue,
			int thePos) {
		switch (theEventType) {
		case INodeNotifier.ADD:
			if (theNewValue instanceof Node && !(theNewValue instanceof Attr)) {
				delegate.sourceEditorNodeAdded((Node) theNewValue);
				return;
			}
			break;
		case INodeNotifier.REMOVE:
			if (theOldValue instanceof Node && !(theOldValue instanceof Attr)) {
				delegate.sourceEditorNodeRemoved((Node) theOldValue);
				return;
			}
			break;
		case INodeNotifier.STRUCTURE_CHANGED:
			delegate.sourceEditorNodeStructureChanged((Node) theNotifier);
			return;
		case INodeNotifier.CHANGE:
			if (theNotifier instanceof CDATASection) {
				delegate.sourceEditorCDATANodeModified((CDATASection) theNotifier, theNewValue);
				return;
			}
			if (theNotifier instanceof Text) {
				delegate.sourceEditorTextNodeModified((Text) theNotifier, theNewValue);
				return;
			}
			break;
		default:
			return;
		}
		// An attribute is set or removed through CHANGE, renamed through REMOVE then ADD.
		if (theNotifier instanceof Element && theChangedFeature instanceof Attr) {
			delegate.sourceEditorElementAttributeChanged((Element) theNotifier,
					((Attr) theChangedFeature).getName(), (String) theOldValue,
					theEventType == INodeNotifier.REMOVE ? null : (String) theNewValue);
			return;
		}
		if (theNotifier instanceof Document) {
			delegate.documentChanged((Document) theNotifier, theEventType,
					theChangedFeature, theOldValue, theNewValue, thePos);
		}
	}
}
