/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IEditorInput (only the members the code calls).
 */
package org.eclipse.ui;

import org.eclipse.core.runtime.IAdaptable;

public interface IEditorInput extends IAdaptable {
	String getName();
}
