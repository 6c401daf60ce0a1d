/*
 * Supplies the plug-in's user-visible strings as public static String fields, each filled once,
 * when the class loads, by the NLS initializer from the bundle entry whose key equals the field
 * name. Callers read the fields directly: the action classes set them as menu texts and tooltips.
 * Several actions then pass their own text on as the edit description of the change they make, so
 * one entry can name both a menu item and the undoable edit.
 */
package com.privavik.eclipse.webdesigner3;

import org.eclipse.osgi.util.NLS;

/**
 * The plug-in's translatable messages, read from messages.properties beside this class.
 */
public class Messages extends NLS {
	/**
	 * The bundle base name in dotted form; NLS resolves it to messages.properties (and locale
	 * variants) at that package path, so moving the file or this class without changing this value
	 * leaves the fields without their texts.
	 */
	private static final String BUNDLE_NAME = "com.privavik.eclipse.webdesigner3.messages"; //$NON-NLS-1$

	/**
	 * Field names are the bundle keys: renaming a field without renaming its key in
	 * messages.properties breaks the match, and NLS then fills the field with a missing-message
	 * marker instead of the text.
	 */
	public static String AnchorPropertiesFormPart_label_name;
	public static String AnchorPropertiesFormPart_title;
	public static String ButtonPropertiesFormPart_label_name;
	public static String ButtonPropertiesFormPart_label_type;
	public static String ButtonPropertiesFormPart_label_value;
	public static String ButtonPropertiesFormPart_title;
	public static String CellPropertiesFormPart_label_background_color;
	public static String CellPropertiesFormPart_label_border_color;
	public static String CellPropertiesFormPart_label_col_span;
	public static String CellPropertiesFormPart_label_height;
	public static String CellPropertiesFormPart_label_horizontal_align;
	public static String CellPropertiesFormPart_label_no_wrap;
	public static String CellPropertiesFormPart_label_row_span;
	public static String CellPropertiesFormPart_label_vertical_align;
	public static String CellPropertiesFormPart_label_width;
	public static String CellPropertiesFormPart_title;
	public static String CreateAnchorAction_description;
	public static String CreateAnchorAction_title;
	public static String CreateButtonAction_description;
	public static String CreateButtonAction_title;
	public static String CreateCheckboxAction_description;
	public static String CreateCheckboxAction_title;
	public static String CreateComboSelectionAction_description;
	public static String CreateComboSelectionAction_title;
	public static String CreateFormAction_description;
	public static String CreateFormAction_title;
	public static String CreateHiddenFieldAction_description;
	public static String CreateHiddenFieldAction_title;
	public static String CreateImageButtonAction_description;
	public static String CreateImageButtonAction_title;
	public static String CreateJSFFormAction_description;
	public static String CreateJSFFormAction_title;
	public static String CreateLinkAction_description;
	public static String CreateLinkAction_title;
	public static String CreateListSelectionAction_description;
	public static String CreateListSelectionAction_title;
	public static String CreatePasswordAction_description;
	public static String CreatePasswordAction_title;
	public static String CreateRadioButtonAction_description;
	public static String CreateRadioButtonAction_title;
	public static String CreateStrutsRadioAction_description;
	public static String CreateStrutsRadioAction_title;
	public static String CreateStrutsTextareaAction_description;
	public static String CreateStrutsTextareaAction_title;
	public static String CreateStrutsTextfieldAction_description;
	public static String CreateStrutsTextfieldAction_title;
	public static String CreateTableAction_description;
	public static String CreateTableAction_title;
	public static String CreateTextareaAction_description;
	public static String CreateTextareaAction_title;
	public static String DesignEditSystem_design_mode_unavailable_message;
	public static String DesignEditSystem_design_mode_unavailable_title;
	public static String DesignEditSystem_message_dom_sync_error_dialog;
	public static String DesignEditSystem_title_dom_sync_error_dialog;
	public static String HorizontalRuleAction_description;
	public static String HorizontalRuleAction_title;
	public static String InsertCellRightAction_description;
	public static String InsertCellRightAction_title;
	public static String InsertRowAboveAction_title;
	public static String InsertRowAboveAction_tooltip;
	public static String InsertRowBelowAction_title;
	public static String InsertRowBelowAction_tooltip;
	public static String RemoveLinkAction_description;
	public static String RemoveLinkAction_title;
	public static String SourceEditSystem_check_dont_remind;
	public static String SourceEditSystem_message_cant_sync_changes_for_node_dialog;
	public static String SourceEditSystem_title_cant_sync_changes_for_node_dialog;
	public static String StrutsTextareaPropertiesFormPart_label_attribute_name;
	public static String StrutsTextareaPropertiesFormPart_label_cols;
	public static String StrutsTextareaPropertiesFormPart_label_initial_value;
	public static String StrutsTextareaPropertiesFormPart_label_property;
	public static String StrutsTextareaPropertiesFormPart_label_rows;
	public static String StrutsTextareaPropertiesFormPart_title;
	public static String TableActionGroup_title;
	public static String TablePropertiesAction_title;
	public static String TablePropertiesAction_tooltip;
	public static String WebDesigner3Plugin_dialog_browserCheck_message;
	public static String WebDesigner3_error_message_Linux_experimental_disabled;
	public static String WebDesigner3_error_title_Linux_experimental_disabled;
	public static String WebDesigner3_message_unable_to_render;
	public static String WebDesignerMultiPageEditor_check_do_not_show_warning_again;

	public static String AbstractCreateWizard_label_action;
	public static String AbstractCreateWizard_label_alt;
	public static String AbstractCreateWizard_label_border;
	public static String AbstractCreateWizard_label_cell_padding;
	public static String AbstractCreateWizard_label_cell_spacing;
	public static String AbstractCreateWizard_label_checked;
	public static String AbstractCreateWizard_label_id;
	public static String AbstractCreateWizard_label_max_length;
	public static String AbstractCreateWizard_label_method;
	public static String AbstractCreateWizard_label_multiple;
	public static String AbstractCreateWizard_label_options;
	public static String AbstractCreateWizard_label_size;
	public static String AbstractCreateWizard_label_source;
	public static String AbstractCreateWizard_label_target;
	public static String AbstractCreateWizard_label_title;
	public static String AbstractCreateWizard_label_url;
	public static String AbstractCreateWizard_message;
	public static String CreateTextfieldWizard_title;
	/**
	 * FileDropAction.drop passes this as the description of the insert it makes through
	 * insertHTMLSrcAtSelection.
	 */
	public static String FileDropAction_description;
	public static String TextAttributeAction_bold;
	public static String TextAttributeAction_italics;
	public static String TextAttributeAction_underline;

	/**
	 * CCPActionGroup sets these three as the texts of its cut, copy and paste actions;
	 * CutAction.run then passes its text on as the edit description, so CCPActionGroup_cut also
	 * names the cut edit.
	 */
	public static String CCPActionGroup_copy;
	public static String CCPActionGroup_cut;
	public static String CCPActionGroup_paste;
	/**
	 * CellPropertiesAction uses this one string as both its menu text and its tooltip.
	 */
	public static String CellPropertiesAction_title;
	/**
	 * DeleteCellsAction uses this as text and tooltip, and its run passes the same text as the
	 * edit description before deleting, so this one entry labels the menu item and names the edit;
	 * DeleteRowsAction and InsertCellLeftAction use their titles the same way.
	 */
	public static String DeleteCellsAction_title;
	public static String DeleteRowsAction_title;
	/**
	 * FileActionGroup labels its save and revert actions with these two.
	 */
	public static String FileActionGroup_revert;
	public static String FileActionGroup_save;
	public static String InsertCellLeftAction_title;
	public static String WebDesignerMultiPageEditor_page_design;
	public static String WebDesignerMultiPageEditor_page_source;

	static {
		// Runs once when the class is first loaded, so even the first read of any field already
		// sees the loaded text; BUNDLE_NAME is a compile-time constant and so is set by then.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that no instances are made; everything is reached through the static fields.
	 */
	private Messages() {
	}
}
