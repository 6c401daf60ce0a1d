package com.privavik.eclipse.webdesigner3.preview;

import java.io.File;

/**
 * Path helpers for the JSP preview.
 */
public class PreviewUtils {

	/**
	 * The web root of the page the latest {@link WebDesignerJSPInfo} was made for.
	 */
	private static File webRoot;

	static void setWebRoot(File theWebRoot) {
		webRoot = theWebRoot;
	}

	/**
	 * @return the web root of the page: the nearest folder above it that holds WEB-INF, or else
	 *         the page's own folder
	 */
	public static File findWebRoot(File thePage) {
		File folder = thePage.getAbsoluteFile().getParentFile();
		for (File dir = folder; dir != null; dir = dir.getParentFile()) {
			if (new File(dir, "WEB-INF").isDirectory()) { //$NON-NLS-1$
				return dir;
			}
		}
		return folder;
	}

	/**
	 * Makes a context-relative path (such as "/images/logo.gif") a file URL into the web root of
	 * the page being previewed. Null stays null; without a page the path comes back unchanged.
	 */
	public static String fixWebrootPath(String thePath) {
		if (thePath == null || webRoot == null) {
			return thePath;
		}
		return new File(webRoot, thePath).toURI().toASCIIString();
	}
}
