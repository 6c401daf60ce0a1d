/*
 * Stand-in for Eclipse's org.eclipse.core.resources.ResourcesPlugin: the host's workspace is the
 * folder named by the system property webdesigner.workspace (default: the current directory); its
 * folders are the projects.
 */
package org.eclipse.core.resources;

import java.io.File;

import org.eclipse.core.internal.resources.Resource;

public final class ResourcesPlugin {
	private ResourcesPlugin() {
	}

	public static IWorkspace getWorkspace() {
		return new Resource.Root(new File(System.getProperty("webdesigner.workspace", //$NON-NLS-1$
				System.getProperty("user.dir"))).getAbsoluteFile()); //$NON-NLS-1$
	}
}
