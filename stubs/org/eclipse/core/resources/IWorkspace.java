/*
 * Stand-in for Eclipse's org.eclipse.core.resources.IWorkspace (only the member the code calls).
 */
package org.eclipse.core.resources;

public interface IWorkspace {
	IWorkspaceRoot getRoot();
}
