package com.privavik.eclipse.webdesigner3.wizard;

/**
 * Value pairs for the combos of the wizards and property parts: the ui array holds the labels
 * shown, the html array at the same index the attribute value written. An empty html value means
 * the attribute is left off.
 */
public final class ComboConstants {

	/** Labels of the button types. */
	public static final String[] uiButtonTypes = { "Submit", "Reset", "Button" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/** Values of the input type attribute for buttons. */
	public static final String[] htmlButtonTypes = { "submit", "reset", "button" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** Labels of the horizontal cell alignments. */
	public static final String[] uiCellHorzAlignments = { "Default", "Left", "Center", "Right", "Justify" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	/** Values of the align attribute of a cell. */
	public static final String[] htmlCellHorzAlignments = { "", "left", "center", "right", "justify" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** Labels of the vertical cell alignments. */
	public static final String[] uiCellVertAlignments = { "Default", "Top", "Middle", "Bottom", "Baseline" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	/** Values of the valign attribute of a cell. */
	public static final String[] htmlCellVertAlignments = { "", "top", "middle", "bottom", "baseline" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** Units of a size: pixels (a bare number in the attribute) and percent. Shown and written alike. */
	public static final String[] sizeUnits = { "px", "%" }; //$NON-NLS-1$ //$NON-NLS-2$

	/** Labels of the form submission methods. */
	public static final String[] uiFormMethods = { "GET", "POST" }; //$NON-NLS-1$ //$NON-NLS-2$
	/** Values of the method attribute of a form. */
	public static final String[] htmlFormMethods = { "get", "post" }; //$NON-NLS-1$ //$NON-NLS-2$

	private ComboConstants() {
	}
}
