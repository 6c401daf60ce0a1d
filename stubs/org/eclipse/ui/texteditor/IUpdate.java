/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.texteditor.IUpdate: an action that updates its
 * state when asked.
 */
package org.eclipse.ui.texteditor;

public interface IUpdate {
	void update();
}
