/*
 * Stand-in for Eclipse's org.eclipse.core.resources.IProject: a top-level folder of the host's
 * workspace.
 */
package org.eclipse.core.resources;

public interface IProject extends IResource {
}
