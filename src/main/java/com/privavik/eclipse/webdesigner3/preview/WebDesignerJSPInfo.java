package com.privavik.eclipse.webdesigner3.preview;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

import tk.eclipse.plugin.jspeditor.editors.JSPInfo;

/**
 * The preview information for a JSP page, with the Struts message resources of its web project.
 * The resources are the bundles named by the message-resources elements of WEB-INF/struts-config.xml
 * (looked up in WEB-INF/classes, then in the project's src folder), or else every
 * ApplicationResources.properties found there.
 */
public class WebDesignerJSPInfo extends JSPInfo {

	private static final Pattern MESSAGE_RESOURCES = Pattern.compile(
			"<message-resources\\b[^>]*?\\bparameter\\s*=\\s*[\"']([^\"']+)[\"']"); //$NON-NLS-1$

	private final Properties messages = new Properties();

	/**
	 * Reads the message resources of the web project that holds the page.
	 */
	public WebDesignerJSPInfo(File thePage) {
		File webRoot = PreviewUtils.findWebRoot(thePage);
		PreviewUtils.setWebRoot(webRoot);
		File webInf = new File(webRoot, "WEB-INF"); //$NON-NLS-1$
		File[] folders = { new File(webInf, "classes"), new File(webRoot.getParentFile(), "src") }; //$NON-NLS-1$ //$NON-NLS-2$
		List files = new ArrayList();
		try {
			File config = new File(webInf, "struts-config.xml"); //$NON-NLS-1$
			if (config.isFile()) {
				Matcher matcher = MESSAGE_RESOURCES.matcher(FileUtils.readFileToString(config, "UTF-8")); //$NON-NLS-1$
				while (matcher.find()) {
					String name = matcher.group(1).replace('.', '/') + ".properties"; //$NON-NLS-1$
					for (int i = 0; i < folders.length; i++) {
						if (new File(folders[i], name).isFile()) {
							files.add(new File(folders[i], name));
							break;
						}
					}
				}
			}
			for (int i = 0; i < folders.length && files.isEmpty(); i++) {
				if (folders[i].isDirectory()) {
					files.addAll(FileUtils.listFiles(folders[i], new NameFileFilter(
							"ApplicationResources.properties"), TrueFileFilter.INSTANCE)); //$NON-NLS-1$
				}
			}
			for (int i = 0; i < files.size(); i++) {
				load((File) files.get(i));
			}
		} catch (IOException e) {
			// a page whose resources cannot be read translates nothing
		}
	}

	/**
	 * @return the message for the key in the project's Struts message resources, or null when
	 *         they do not hold it
	 */
	public String strutsTranslate(String theKey) {
		return theKey == null ? null : messages.getProperty(theKey);
	}

	private void load(File theFile) throws IOException {
		Properties bundle = new Properties();
		InputStream in = new FileInputStream(theFile);
		try {
			bundle.load(in);
		} finally {
			in.close();
		}
		// the first bundle that holds a key wins
		for (Enumeration keys = bundle.propertyNames(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (!messages.containsKey(key)) {
				messages.setProperty(key, bundle.getProperty(key));
			}
		}
	}
}
