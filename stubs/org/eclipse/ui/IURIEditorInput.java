/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IURIEditorInput: an input with a URI.
 */
package org.eclipse.ui;

import java.net.URI;

public interface IURIEditorInput extends IEditorInput {
	URI getURI();
}
