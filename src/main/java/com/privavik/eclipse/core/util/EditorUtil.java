package com.privavik.eclipse.core.util;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;

/**
 * Helpers over editor inputs.
 */
public class EditorUtil {

	/**
	 * @return the file system path of the file behind the input (a workspace file's location or
	 *         the path of a URI input), or null
	 */
	public static IPath getEditorInputPath(IEditorInput theInput) {
		if (theInput instanceof IFileEditorInput) {
			return ((IFileEditorInput) theInput).getFile().getLocation();
		}
		if (theInput instanceof IURIEditorInput) {
			return new Path(((IURIEditorInput) theInput).getURI().getPath());
		}
		return null;
	}

	/**
	 * @return the content type the platform gives the input's file name, or null
	 */
	public static IContentType getContentType(IEditorInput theInput) {
		if (theInput == null) {
			return null;
		}
		IPath path = getEditorInputPath(theInput);
		String name = path != null ? path.lastSegment() : theInput.getName();
		return Platform.getContentTypeManager().findContentTypeFor(name);
	}
}
