/*
 * Stand-in for ATF's org.eclipse.atf.mozilla.ide.core.MozillaHelper (not served): the host contributes
 * no XULRunner, the Mozilla stand-in needs none.
 */
package org.eclipse.atf.mozilla.ide.core;

public class MozillaHelper {
	/**
	 * Registers the XULRunner contributed to the host: there is none, so nothing is done.
	 */
	public static void definedContributedXulRunner() {
	}
}
