/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.keys.IBindingService (only the member the code
 * calls): the host has no key bindings.
 */
package org.eclipse.ui.keys;

import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.bindings.TriggerSequence;

public interface IBindingService {
	/**
	 * @return the binding of exactly that trigger, or null
	 */
	Binding getPerfectMatch(TriggerSequence trigger);
}
