/*
 * Stand-in for Eclipse's org.eclipse.core.filesystem.IFileStore: a file of the local file system
 * (only the members the code calls).
 */
package org.eclipse.core.filesystem;

import java.net.URI;

public interface IFileStore {
	String getName();

	URI toURI();
}
