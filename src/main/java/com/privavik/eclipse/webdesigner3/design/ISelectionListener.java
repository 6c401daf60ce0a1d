package com.privavik.eclipse.webdesigner3.design;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsISelection;

/**
 * Callback for selection changes, given the document the selection belongs to.
 */
public interface ISelectionListener {
    /**
     * Notify this listener of the selection change described by
     * theMozillaSelection.
     */
    void notifySelectionChanged(nsIDOMDocument theDocument, nsISelection theMozillaSelection, int theReason);
}
