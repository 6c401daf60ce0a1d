/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.part.EditorPart: the base of editors, holding
 * the site, the input, the part name and the property listeners.
 */
package org.eclipse.ui.part;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPartSite;

public abstract class EditorPart implements IEditorPart {
	private IEditorSite site;
	private IEditorInput input;
	private String partName = ""; //$NON-NLS-1$
	private final ListenerList<IPropertyListener> listeners = new ListenerList<IPropertyListener>();

	protected void setSite(IEditorSite theSite) {
		site = theSite;
	}

	protected void setInput(IEditorInput theInput) {
		input = theInput;
	}

	protected void setPartName(String thePartName) {
		partName = thePartName;
	}

	public String getTitle() {
		return partName;
	}

	public IEditorInput getEditorInput() {
		return input;
	}

	public IEditorSite getEditorSite() {
		return site;
	}

	public IWorkbenchPartSite getSite() {
		return site;
	}

	public void addPropertyListener(IPropertyListener listener) {
		listeners.add(listener);
	}

	/**
	 * Tells the property listeners that the property changed.
	 */
	protected void firePropertyChange(int propertyId) {
		for (IPropertyListener listener : listeners) {
			listener.propertyChanged(this, propertyId);
		}
	}

	/**
	 * @return null: a plain editor adapts to nothing
	 */
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	public void dispose() {
		listeners.clear();
	}
}
