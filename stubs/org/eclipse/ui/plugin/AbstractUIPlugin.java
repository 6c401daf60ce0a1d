/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.plugin.AbstractUIPlugin: a plug-in with a
 * preference store (a JFace PreferenceStore kept in its state location) and an image registry.
 */
package org.eclipse.ui.plugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public abstract class AbstractUIPlugin extends Plugin {
	private PreferenceStore preferenceStore;
	private ImageRegistry imageRegistry;

	/**
	 * @return the plug-in's preferences, read from pref_store.ini in the state location
	 */
	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore == null) {
			File file = getStateLocation().append("pref_store.ini").toFile(); //$NON-NLS-1$
			preferenceStore = new PreferenceStore(file.getPath());
			if (file.exists()) {
				try {
					preferenceStore.load();
				} catch (IOException e) {
					getLog().log(new Status(IStatus.ERROR, getBundle().getSymbolicName(), e.getMessage(), e));
				}
			}
		}
		return preferenceStore;
	}

	/**
	 * @return the plug-in's image registry, filled by initializeImageRegistry when first asked
	 */
	public ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry(Display.getDefault());
			initializeImageRegistry(imageRegistry);
		}
		return imageRegistry;
	}

	protected void initializeImageRegistry(ImageRegistry reg) {
	}

	/**
	 * Saves the preferences and disposes the images.
	 */
	public void stop(BundleContext context) throws Exception {
		try {
			if (preferenceStore != null && preferenceStore.needsSaving()) {
				preferenceStore.save();
			}
			if (imageRegistry != null) {
				imageRegistry.dispose();
			}
		} finally {
			preferenceStore = null;
			imageRegistry = null;
			super.stop(context);
		}
	}

	/**
	 * @return the image at that path in the started bundle of that plug-in id, or null when either
	 *         is missing
	 */
	public static ImageDescriptor imageDescriptorFromPlugin(String pluginId, String imageFilePath) {
		Bundle bundle = Platform.getBundle(pluginId);
		URL url = bundle == null ? null : bundle.getEntry(imageFilePath);
		return url == null ? null : ImageDescriptor.createFromURL(url);
	}
}
