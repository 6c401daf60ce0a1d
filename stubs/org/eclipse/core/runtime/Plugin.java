/*
 * Stand-in for the Eclipse runtime's org.eclipse.core.runtime.Plugin, the base of bundle activators:
 * the bundle, its log (stderr) and its state location.
 */
package org.eclipse.core.runtime;

import java.io.File;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public abstract class Plugin {
	private Bundle bundle;

	/**
	 * Keeps the context's bundle and makes it known to Platform.getBundle.
	 */
	public void start(BundleContext context) throws Exception {
		bundle = context.getBundle();
		synchronized (Platform.bundles) {
			Platform.bundles.put(bundle.getSymbolicName(), bundle);
		}
	}

	public void stop(BundleContext context) throws Exception {
		synchronized (Platform.bundles) {
			Platform.bundles.remove(bundle.getSymbolicName());
		}
	}

	public final Bundle getBundle() {
		return bundle;
	}

	public final ILog getLog() {
		return Platform.getLog(bundle);
	}

	/**
	 * @return the plug-in's writable folder: a folder named by the bundle's symbolic name under the
	 *         folder of the system property webdesigner.state (default: java.io.tmpdir/webdesigner-state)
	 */
	public final IPath getStateLocation() {
		String base = System.getProperty("webdesigner.state", //$NON-NLS-1$
				new File(System.getProperty("java.io.tmpdir"), "webdesigner-state").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		File folder = new File(base, bundle.getSymbolicName()).getAbsoluteFile();
		folder.mkdirs();
		return Path.fromOSString(folder.getPath());
	}
}
