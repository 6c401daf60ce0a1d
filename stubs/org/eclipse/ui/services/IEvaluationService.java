/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.services.IEvaluationService (only the member the
 * code calls).
 */
package org.eclipse.ui.services;

import org.eclipse.core.expressions.IEvaluationContext;

public interface IEvaluationService {
	/**
	 * @return the application context of the moment (active window, shell, editor and part)
	 */
	IEvaluationContext getCurrentState();
}
