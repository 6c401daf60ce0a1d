/*
 * Stand-in for Eclipse's org.eclipse.core.filesystem.EFS: the local file system only.
 */
package org.eclipse.core.filesystem;

import java.io.File;
import java.net.URI;

import org.eclipse.core.runtime.IPath;

public final class EFS {
	private EFS() {
	}

	/**
	 * A new file system each call, unlike Eclipse's shared one.
	 */
	public static IFileSystem getLocalFileSystem() {
		return new IFileSystem() {
			public IFileStore getStore(IPath path) {
				final File file = path.toFile().getAbsoluteFile();
				return new IFileStore() {
					public String getName() {
						return file.getName();
					}

					public URI toURI() {
						return file.toURI();
					}
				};
			}
		};
	}
}
