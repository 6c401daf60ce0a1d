/*
 * Stand-in for the resources of Eclipse's workspace (org.eclipse.core.resources is not on the
 * classpath): handles on the files and folders under the host's workspace folder, whose top-level
 * folders are the projects.
 */
package org.eclipse.core.internal.resources;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Resource implements IResource {
	protected final File root;
	protected final IPath path;

	/**
	 * @param theRoot the workspace folder
	 * @param thePath the path in the workspace
	 */
	public Resource(File theRoot, IPath thePath) {
		root = theRoot;
		path = thePath.makeAbsolute();
	}

	public int getType() {
		return path.segmentCount() == 0 ? ROOT : path.segmentCount() == 1 ? PROJECT : FOLDER;
	}

	public boolean exists() {
		File file = getLocation().toFile();
		return getType() == FILE ? file.isFile() : file.isDirectory();
	}

	public String getName() {
		return path.segmentCount() == 0 ? "" : path.lastSegment(); //$NON-NLS-1$
	}

	public IPath getLocation() {
		return Path.fromOSString(root.getPath()).append(path);
	}

	public IProject getProject() {
		return path.segmentCount() == 0 ? null : new Project(root, path.uptoSegment(1));
	}

	/** A file of the workspace. */
	public static class FileResource extends Resource implements IFile {
		public FileResource(File theRoot, IPath thePath) {
			super(theRoot, thePath);
		}

		public int getType() {
			return FILE;
		}
	}

	/** A top-level folder of the workspace. */
	public static class Project extends Resource implements IProject {
		public Project(File theRoot, IPath thePath) {
			super(theRoot, thePath);
		}
	}

	/** The workspace folder; the stand-in workspace is its root. */
	public static class Root extends Resource implements IWorkspaceRoot, IWorkspace {
		public Root(File theRoot) {
			super(theRoot, Path.ROOT);
		}

		public IWorkspaceRoot getRoot() {
			return this;
		}

		public IResource findMember(IPath thePath) {
			Resource member = new File(root, thePath.toString()).isFile() ? new FileResource(root, thePath)
					: new Resource(root, thePath);
			return member.exists() ? member : null;
		}

		public IFile getFileForLocation(IPath location) {
			IPath rootLocation = getLocation();
			if (!rootLocation.isPrefixOf(location) || location.segmentCount() - rootLocation.segmentCount() < 2) {
				return null;
			}
			return new FileResource(root, location.removeFirstSegments(rootLocation.segmentCount()).setDevice(null));
		}
	}
}
