package com.privavik.eclipse.webdesigner3;

/**
 * Listens for changes of the synchronization state between the source and the design view.
 * 
 * @see WebDesigner3#addSynchronizationListener(ISynchronizationListener)
 */
public interface ISynchronizationListener {

	/**
	 * Called when the synchronization state of theWebDesigner changes.
	 * 
	 * @param theWebDesigner
	 *            the web designer whose state changed
	 * @param isSynchronized
	 *            the new state
	 */
	public void synchronizationChanged(WebDesigner3 theWebDesigner, boolean isSynchronized);
}
