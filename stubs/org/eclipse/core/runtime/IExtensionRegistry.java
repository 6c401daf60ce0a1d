/*
 * Stand-in for the Eclipse runtime's org.eclipse.core.runtime.IExtensionRegistry (equinox-registry is
 * not on the class path); only the member the WST jars call at run time.
 */
package org.eclipse.core.runtime;

public interface IExtensionRegistry {
	/**
	 * @return the extension point, or null when none is registered
	 */
	IExtensionPoint getExtensionPoint(String namespace, String extensionPointName);
}
