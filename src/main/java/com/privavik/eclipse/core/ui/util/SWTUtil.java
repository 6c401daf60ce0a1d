package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.widgets.Display;

/**
 * Runs code on the SWT display thread.
 */
public class SWTUtil {

	/**
	 * Queues the runnable on the display thread and returns at once.
	 */
	public static void postOnDisplayQueue(Runnable theRunnable) {
		Display.getDefault().asyncExec(theRunnable);
	}

	/**
	 * Runs the runnable on the display thread: at once when called there, otherwise waiting
	 * for it.
	 */
	public static void invokeOnDisplayThread(Runnable theRunnable) {
		if (Display.getCurrent() != null) {
			theRunnable.run();
		} else {
			Display.getDefault().syncExec(theRunnable);
		}
	}
}
