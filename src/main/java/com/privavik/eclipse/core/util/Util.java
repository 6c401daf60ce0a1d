package com.privavik.eclipse.core.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.PartInitException;

/**
 * General helpers shared by the maker's plug-ins.
 */
public class Util {

	private static final String ENCODING = "UTF-8"; //$NON-NLS-1$

	/**
	 * @return true if the string is null or has no characters
	 */
	public static boolean isNullOrEmpty(String theString) {
		return theString == null || theString.length() == 0;
	}

	/**
	 * @return true when running on Linux
	 */
	public static boolean isLinuxPlatform() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("linux"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @return true if the system property webdesigner.linux.experimental is "true", which turns
	 *         the Linux design view on
	 */
	public static boolean isLinuxExperimentalDefined() {
		return Boolean.getBoolean("webdesigner.linux.experimental"); //$NON-NLS-1$
	}

	/**
	 * Reads a whole UTF-8 text file.
	 */
	public static String readFile(File theFile) throws IOException {
		return FileUtils.readFileToString(theFile, ENCODING);
	}

	/**
	 * Writes the text to the file in UTF-8, replacing its contents.
	 */
	public static void writeFile(File theFile, String theContents) throws IOException {
		FileUtils.writeStringToFile(theFile, theContents, ENCODING);
	}

	/**
	 * Fills the MessageFormat pattern's {0} with the argument.
	 */
	public static String format(String thePattern, Object theArgument) {
		return MessageFormat.format(thePattern, new Object[] { theArgument });
	}

	/**
	 * @return the OS path of the plug-in's install folder (its bundle root), without a trailing
	 *         separator
	 */
	public static String getPluginOSPathString(Plugin thePlugin) throws IOException {
		URL root = FileLocator.toFileURL(thePlugin.getBundle().getEntry("/")); //$NON-NLS-1$
		return new File(root.getFile()).getAbsolutePath();
	}

	/**
	 * Shows the workbench's Properties view.
	 */
	public static void openPropertiesView() {
		try {
			UIUtil.getActivePage().showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
		} catch (PartInitException e) {
			// the view is only a convenience
		}
	}
}
