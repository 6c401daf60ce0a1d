/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.PartInitException: a part or view could not be
 * created.
 */
package org.eclipse.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PartInitException extends CoreException {
	private static final long serialVersionUID = 1L;

	public PartInitException(String message) {
		this(message, null);
	}

	public PartInitException(String message, Throwable cause) {
		super(new Status(IStatus.ERROR, "org.eclipse.ui", message, cause)); //$NON-NLS-1$
	}
}
