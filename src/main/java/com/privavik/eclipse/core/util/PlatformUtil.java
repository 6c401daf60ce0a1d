package com.privavik.eclipse.core.util;

/**
 * Platform checks for the embedded browser.
 */
public class PlatformUtil {

	/**
	 * @return true when running on Linux
	 */
	public static boolean isLinuxPlatform() {
		return Util.isLinuxPlatform();
	}

	/**
	 * @param theAllowExperimental
	 *            whether the experimental ports (Mac OS X, and Linux with its setting on) count
	 * @return true if the embedded XULRunner runs on this platform
	 */
	public static boolean isSupportedXULRunnerPlatform(boolean theAllowExperimental) {
		String os = System.getProperty("os.name", "").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
		if (os.startsWith("windows")) { //$NON-NLS-1$
			return true;
		}
		if (isLinuxPlatform()) {
			return theAllowExperimental && Util.isLinuxExperimentalDefined();
		}
		return theAllowExperimental && os.startsWith("mac"); //$NON-NLS-1$
	}
}
