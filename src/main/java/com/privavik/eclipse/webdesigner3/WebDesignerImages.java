package com.privavik.eclipse.webdesigner3;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;

/**
 * The images of the palette actions, registered in the plug-in's image registry. Every key (a
 * "button.NAME" key and its "button.NAME.disabled" variant) shows the same blank placeholder icon.
 */
public class WebDesignerImages {

	private static final String PLACEHOLDER_ICON = "icons/blank.png"; //$NON-NLS-1$

	private static final String[] BUTTONS = { "anchor", "button", "checkbox", "combo", "form", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"hidden", "image.button", "link", "list", "password", "radio", "remove.link", "ruler", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"table", "textarea", "textfield" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Registers every image key.
	 * 
	 * @param theRegistry
	 *            the plug-in's image registry
	 */
	public static void init(ImageRegistry theRegistry) {
		ImageDescriptor placeholder = WebDesigner3Plugin.getImageDescriptor(PLACEHOLDER_ICON);
		for (int i = 0; i < BUTTONS.length; i++) {
			theRegistry.put("button." + BUTTONS[i], placeholder); //$NON-NLS-1$
			theRegistry.put("button." + BUTTONS[i] + ".disabled", placeholder); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @param theKey
	 *            an image key, for instance "button.table"
	 * @return the descriptor registered under the key, or null
	 */
	public static ImageDescriptor getDescriptor(String theKey) {
		return WebDesigner3Plugin.getDefault().getImageRegistry().getDescriptor(theKey);
	}
}
