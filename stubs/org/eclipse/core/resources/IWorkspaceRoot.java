/*
 * Stand-in for Eclipse's org.eclipse.core.resources.IWorkspaceRoot (only the members the code calls).
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IWorkspaceRoot extends IResource {
	/**
	 * @return the existing resource at that workspace path, or null
	 */
	IResource findMember(IPath path);

	/**
	 * @return the workspace file at that file system location (it need not exist), or null when the
	 *         location is not in a project of the workspace
	 */
	IFile getFileForLocation(IPath location);
}
