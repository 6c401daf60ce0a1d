/*
 * Small SWT helpers: one moves a control to a new parent and refreshes that parent, one builds a
 * one-column, equal-width GridLayout with no margins or spacing, and one adds a push menu item
 * with text.
 */
package com.privavik.eclipse.webdesigner3.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SWTUtil {

  public static void reparent(Control child, Composite newParent) {
    child.setParent(newParent);
    // Laying out and redrawing the new parent lets the moved control be sized and painted in its
    // new place.
    newParent.layout(true);
    newParent.redraw();
  }

  public static Layout createGridLayout() {
    GridLayout layout = new GridLayout(1, true);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    return layout;
  }

  public static MenuItem createMenuItem(Menu theMenu, String theText) {
    MenuItem result = new MenuItem(theMenu, SWT.PUSH);
    result.setText(theText);
    return result;
  }

}
