package com.privavik.eclipse.j2eedt.ui.taglib;

/**
 * A tag library the designer knows, named by its default namespace prefix.
 */
public class TLDInfo {

	private static final TLDInfo[] KNOWN = {
			new TLDInfo("html", new String[] { "http://struts.apache.org/tags-html", //$NON-NLS-1$ //$NON-NLS-2$
					"http://jakarta.apache.org/struts/tags-html" }), //$NON-NLS-1$
			new TLDInfo("bean", new String[] { "http://struts.apache.org/tags-bean", //$NON-NLS-1$ //$NON-NLS-2$
					"http://jakarta.apache.org/struts/tags-bean" }), //$NON-NLS-1$
			new TLDInfo("f", new String[] { "http://java.sun.com/jsf/core" }), //$NON-NLS-1$ //$NON-NLS-2$
			new TLDInfo("h", new String[] { "http://java.sun.com/jsf/html" }) }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The library's default namespace prefix (html, bean, f, h).
	 */
	public final String name;

	final String[] uris;

	private TLDInfo(String theName, String[] theURIs) {
		name = theName;
		uris = theURIs;
	}

	/**
	 * @return the known library with the URI, or null
	 */
	public static TLDInfo findByUri(String theURI) {
		for (int i = 0; i < KNOWN.length; i++) {
			for (int j = 0; j < KNOWN[i].uris.length; j++) {
				if (KNOWN[i].uris[j].equals(theURI)) {
					return KNOWN[i];
				}
			}
		}
		return null;
	}

	/**
	 * @return the known library whose default prefix is the given one, or null
	 */
	static TLDInfo findByName(String theName) {
		for (int i = 0; i < KNOWN.length; i++) {
			if (KNOWN[i].name.equals(theName)) {
				return KNOWN[i];
			}
		}
		return null;
	}
}
