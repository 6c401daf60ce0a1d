/*
 * Stand-in for Eclipse's org.eclipse.core.resources.IResource: a file, folder, project or the root of
 * the host's workspace (only the members the code calls).
 */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

public interface IResource {
	int FILE = 0x1;
	int FOLDER = 0x2;
	int PROJECT = 0x4;
	int ROOT = 0x8;

	/**
	 * @return FILE, FOLDER, PROJECT or ROOT
	 */
	int getType();

	boolean exists();

	String getName();

	/**
	 * @return the absolute path in the local file system
	 */
	IPath getLocation();

	/**
	 * @return the project the resource is in (null for the root)
	 */
	IProject getProject();
}
