/*
 * Stand-in for the Eclipse runtime's org.eclipse.core.runtime.content.IContentType (only the members
 * the code calls).
 */
package org.eclipse.core.runtime.content;

public interface IContentType {
	String getId();

	/**
	 * @return whether this type is the other one or a subtype of it (false for null)
	 */
	boolean isKindOf(IContentType another);
}
