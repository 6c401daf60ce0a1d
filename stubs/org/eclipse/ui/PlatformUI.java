/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.PlatformUI: answers the host's workbench
 * (org.eclipse.ui.internal.Workbench, started by the host).
 */
package org.eclipse.ui;

import org.eclipse.ui.internal.Workbench;

public final class PlatformUI {
	private PlatformUI() {
	}

	/**
	 * @throws IllegalStateException when the host has not started a workbench
	 */
	public static IWorkbench getWorkbench() {
		if (Workbench.getInstance() == null) {
			throw new IllegalStateException("Workbench has not been created yet."); //$NON-NLS-1$
		}
		return Workbench.getInstance();
	}

	/**
	 * @return whether a workbench is started and its window not yet closed
	 */
	public static boolean isWorkbenchRunning() {
		return Workbench.getInstance() != null && Workbench.getInstance().isRunning();
	}
}
