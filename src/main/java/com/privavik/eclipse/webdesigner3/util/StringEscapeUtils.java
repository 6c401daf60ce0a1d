package com.privavik.eclipse.webdesigner3.util;

/**
 * HTML escaping, handed on to commons-text.
 */
public class StringEscapeUtils {

	/**
	 * @return the string with the characters that have HTML 4 entities replaced by them
	 */
	public static String escapeHtml(String theString) {
		return org.apache.commons.text.StringEscapeUtils.escapeHtml4(theString);
	}

	/**
	 * @return the string with HTML 4 entity and character references replaced by their characters
	 */
	public static String unescapeHtml(String theString) {
		return org.apache.commons.text.StringEscapeUtils.unescapeHtml4(theString);
	}
}
