/*
 * Stand-in for Eclipse's org.eclipse.core.filesystem.IFileSystem (only the member the code calls).
 */
package org.eclipse.core.filesystem;

import org.eclipse.core.runtime.IPath;

public interface IFileSystem {
	IFileStore getStore(IPath path);
}
