/*
 * Stand-in for the Eclipse runtime's org.eclipse.core.runtime.ILog (only the member the code calls).
 */
package org.eclipse.core.runtime;

public interface ILog {
	void log(IStatus status);
}
