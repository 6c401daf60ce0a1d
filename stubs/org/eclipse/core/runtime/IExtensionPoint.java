/*
 * Stand-in for the Eclipse runtime's org.eclipse.core.runtime.IExtensionPoint (equinox-registry is not
 * on the class path): the host registers no extension point, so none exists and no member is called.
 */
package org.eclipse.core.runtime;

public interface IExtensionPoint {
}
