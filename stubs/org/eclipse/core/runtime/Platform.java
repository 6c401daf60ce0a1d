/*
 * Stand-in for the Eclipse runtime's org.eclipse.core.runtime.Platform (eclipse-core-runtime is not on
 * the classpath): debug options from the host's options file, the started bundles and their logs,
 * %-keys from a bundle's localization file, the content types of web pages and an empty extension
 * registry.
 */
package org.eclipse.core.runtime;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

public final class Platform {
	/** Started bundles by symbolic name (Plugin.start adds, Plugin.stop removes). */
	static final Map bundles = new HashMap();

	private static final ContentTypeManager contentTypes = new ContentTypeManager();

	private Platform() {
	}

	/**
	 * @return the options file named by the system property osgi.debug (as -debug sets it) or
	 *         eclipse.debug.options, or null
	 */
	private static String getOptionsFile() {
		String file = System.getProperty("osgi.debug"); //$NON-NLS-1$
		if (file == null || file.length() == 0) {
			file = System.getProperty("eclipse.debug.options"); //$NON-NLS-1$
		}
		return file == null || file.length() == 0 ? null : file;
	}

	/**
	 * @return whether the host was given debug options
	 */
	public static boolean inDebugMode() {
		return getOptionsFile() != null;
	}

	/**
	 * @return the value of the option ("plugin/option") in the host's options file, or null when
	 *         there is none
	 */
	public static String getDebugOption(String option) {
		String file = getOptionsFile();
		if (file == null) {
			return null;
		}
		Properties options = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				options.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.err.println("Could not read the debug options " + file + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		return options.getProperty(option);
	}

	/**
	 * @return the started bundle with that symbolic name, or null
	 */
	public static Bundle getBundle(String symbolicName) {
		synchronized (bundles) {
			return (Bundle) bundles.get(symbolicName);
		}
	}

	/**
	 * @return the log of the bundle: the host writes it to stderr
	 */
	public static ILog getLog(final Bundle bundle) {
		return new ILog() {
			public void log(IStatus status) {
				// the format of Eclipse's .log
				System.err.println("!ENTRY " + bundle.getSymbolicName() + " " + status.getSeverity() + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ status.getCode() + " " + new Date()); //$NON-NLS-1$
				System.err.println("!MESSAGE " + status.getMessage()); //$NON-NLS-1$
				if (status.getException() != null) {
					System.err.println("!STACK 0"); //$NON-NLS-1$
					status.getException().printStackTrace();
				}
			}
		};
	}

	/**
	 * @return for "%key" the key's text in the bundle's localization file (Bundle-Localization,
	 *         plugin.properties for Eclipse plug-ins), otherwise (or when missing) the value as it
	 *         is
	 */
	public static String getResourceString(Bundle bundle, String value) {
		if (!value.startsWith("%")) { //$NON-NLS-1$
			return value;
		}
		Object base = bundle.getHeaders().get(Constants.BUNDLE_LOCALIZATION);
		URL url = bundle.getEntry((base == null ? Constants.BUNDLE_LOCALIZATION_DEFAULT_BASENAME : base) + ".properties"); //$NON-NLS-1$
		if (url == null) {
			return value;
		}
		Properties texts = new Properties();
		try {
			InputStream in = url.openStream();
			try {
				texts.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return value;
		}
		return texts.getProperty(value.substring(1), value);
	}

	/**
	 * @return the host's extension registry: it reads no plug-in manifests, so it has no extension
	 *         points (the WST jars then use their built-in behaviour)
	 */
	public static IExtensionRegistry getExtensionRegistry() {
		return new IExtensionRegistry() {
			public IExtensionPoint getExtensionPoint(String namespace, String extensionPointName) {
				return null;
			}
		};
	}

	/**
	 * @return the content types of the pages this host knows (HTML, XHTML, JSP, JSP fragment)
	 */
	public static IContentTypeManager getContentTypeManager() {
		return contentTypes;
	}

	private static class ContentType implements IContentType {
		private final String id;
		private final ContentType base;
		private final String[] extensions;

		ContentType(String theId, ContentType theBase, String[] theExtensions) {
			id = theId;
			base = theBase;
			extensions = theExtensions;
		}

		public String getId() {
			return id;
		}

		public boolean isKindOf(IContentType another) {
			return another != null && (this == another || base != null && base.isKindOf(another));
		}
	}

	private static class ContentTypeManager implements IContentTypeManager {
		private final ContentType[] types;

		ContentTypeManager() {
			ContentType html = new ContentType("org.eclipse.wst.html.core.htmlsource", null, new String[] { "html", "htm", "shtml" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			ContentType jsp = new ContentType("org.eclipse.jst.jsp.core.jspsource", null, new String[] { "jsp" }); //$NON-NLS-1$ //$NON-NLS-2$
			types = new ContentType[] { html, jsp,
					new ContentType("org.eclipse.wst.xml.core.xhtmlsource", html, new String[] { "xhtml" }), //$NON-NLS-1$ //$NON-NLS-2$
					new ContentType("org.eclipse.jst.jsp.core.jspfragmentsource", jsp, new String[] { "jspf", "jsf" }) }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		public IContentType getContentType(String contentTypeId) {
			for (int i = 0; i < types.length; i++) {
				if (types[i].id.equals(contentTypeId)) {
					return types[i];
				}
			}
			return null;
		}

		public IContentType findContentTypeFor(String fileName) {
			String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
			for (int i = 0; i < types.length; i++) {
				for (int j = 0; j < types[i].extensions.length; j++) {
					if (types[i].extensions[j].equalsIgnoreCase(extension)) {
						return types[i];
					}
				}
			}
			return null;
		}
	}
}
