/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.IViewPart: the Properties view adapts to its
 * IPropertySheetPage.
 */
package org.eclipse.ui;

import org.eclipse.core.runtime.IAdaptable;

public interface IViewPart extends IAdaptable {
}
