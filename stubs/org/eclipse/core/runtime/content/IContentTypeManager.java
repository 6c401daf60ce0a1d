/*
 * Stand-in for the Eclipse runtime's org.eclipse.core.runtime.content.IContentTypeManager (only the
 * members the code calls).
 */
package org.eclipse.core.runtime.content;

public interface IContentTypeManager {
	/**
	 * @return the content type with that id, or null
	 */
	IContentType getContentType(String contentTypeId);

	/**
	 * @return the content type of a file of that name (by its extension), or null
	 */
	IContentType findContentTypeFor(String fileName);
}
