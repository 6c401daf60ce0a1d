package com.privavik.eclipse.j2eedt.ui.taglib;

import org.eclipse.core.resources.IProject;

/**
 * The default prefixes of the known tag libraries, used when a page declares none: html and bean
 * for Struts, f and h for JSF.
 */
public class DefaultTLDNamespaceSettings {

	/**
	 * @return the URI of the known library whose default prefix is thePrefix (for Struts the
	 *         struts.apache.org form), or null
	 */
	public static String getTLDURIForDefaultNamespace(IProject theProject, String thePrefix) {
		TLDInfo info = TLDInfo.findByName(thePrefix);
		return info == null ? null : info.uris[0];
	}

	/**
	 * @return the default prefix of the known library with the URI, or null
	 */
	public static String getDefaultNamespaceForTLDURI(IProject theProject, String theURI) {
		TLDInfo info = TLDInfo.findByUri(theURI);
		return info == null ? null : info.name;
	}
}
