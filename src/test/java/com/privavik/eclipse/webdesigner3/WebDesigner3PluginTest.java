/*
 * Checks that starting the plug-in sets its tracing flags from the options file named by the
 * osgi.debug system property, and leaves them off when no file is named.
 */
package com.privavik.eclipse.webdesigner3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plug-in activation reads the tracing flags from the host's debug options.
 */
public class WebDesigner3PluginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void tracingFlagsFollowTheHostsDebugOptions() throws Exception {
		EditorFixture.workbench().startPlugin(new WebDesigner3Plugin());
		assertFalse(WebDesigner3Plugin.DEBUG);
		assertFalse(WebDesigner3Plugin.DEBUG_DOM);
		assertFalse(WebDesigner3Plugin.DEBUG_EDITACTION);

		// The test expects debug.dom=TRUE to count as on, while debug.toolbar=yes and the absent
		// debug.selection entry stay off.
		File options = EditorFixture.write(new File(folder.getRoot(), ".options"), //$NON-NLS-1$
				"com.privavik.eclipse.webdesigner3/debug=true\n" //$NON-NLS-1$
				+ "com.privavik.eclipse.webdesigner3/debug.dom=TRUE\n" //$NON-NLS-1$
				+ "com.privavik.eclipse.webdesigner3/debug.toolbar=yes\n"); //$NON-NLS-1$
		System.setProperty("osgi.debug", options.getPath()); //$NON-NLS-1$
		try {
			EditorFixture.workbench().startPlugin(new WebDesigner3Plugin());
			assertTrue(WebDesigner3Plugin.DEBUG);
			assertTrue(WebDesigner3Plugin.DEBUG_DOM);
			assertFalse(WebDesigner3Plugin.DEBUG_SELECTION);
			assertFalse(WebDesigner3Plugin.DEBUG_TOOLBAR);
		} finally {
			// Clearing the property and starting the plug-in again puts the flags back for later
			// tests; DEBUG_DOM is also reset by hand.
			System.clearProperty("osgi.debug"); //$NON-NLS-1$
			EditorFixture.workbench().startPlugin(new WebDesigner3Plugin());
			WebDesigner3Plugin.DEBUG_DOM = false;
		}
	}
}
