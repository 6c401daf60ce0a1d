/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IPropertyListener.
 */
package org.eclipse.ui;

public interface IPropertyListener {
	/**
	 * @param source the part whose property changed
	 * @param propId the property, e.g. IEditorPart.PROP_DIRTY
	 */
	void propertyChanged(Object source, int propId);
}
