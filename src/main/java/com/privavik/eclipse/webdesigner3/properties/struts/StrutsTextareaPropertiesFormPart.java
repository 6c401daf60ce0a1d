/*
 * Builds a two-column properties form for a Struts textarea tag: a separator row, then one label
 * and text box each for the name, property, value, rows and cols attributes. Each text box is
 * wrapped in a TextControlManager. refresh hands each manager to the inherited refreshText with
 * its attribute key, so createPart must run first; before then the manager fields are still null.
 */
package com.privavik.eclipse.webdesigner3.properties.struts;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.properties.GenericPropertiesFormPart;
import com.privavik.eclipse.webdesigner3.properties.WebdesignerFormPart;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class StrutsTextareaPropertiesFormPart extends GenericPropertiesFormPart {
	private Text attribute_name;
	private WebdesignerFormPart.TextControlManager attribute_nameTextManager;
	private Text property;
	private WebdesignerFormPart.TextControlManager propertyTextManager;
	private Text initial_value;
	private WebdesignerFormPart.TextControlManager initial_valueTextManager;
	private Text rows;
	private WebdesignerFormPart.TextControlManager rowsTextManager;
	private Text cols;
	private WebdesignerFormPart.TextControlManager colsTextManager;

	public String getTitle() {
		return Messages.StrutsTextareaPropertiesFormPart_title;
	}

	public void createPart(Composite formBody, FormToolkit toolkit) {
		// Two columns, so each label lands in the first column and its text box in the second.
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 10;
		formBody.setLayout(layout);

		Composite sep = toolkit.createCompositeSeparator(formBody);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The separator spans both columns so the label/field pairs start on the next row.
		gd.horizontalSpan = 2;
		gd.heightHint = 3;
		sep.setLayoutData(gd);

		// The order of these label/text pairs is the order of the rows, since GridLayout fills
		// cells in creation order.
		toolkit.createLabel(formBody,Messages.StrutsTextareaPropertiesFormPart_label_attribute_name);
		attribute_name = toolkit.createText(formBody, "");
		attribute_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		attribute_nameTextManager = new WebdesignerFormPart.TextControlManager(attribute_name);

		toolkit.createLabel(formBody,Messages.StrutsTextareaPropertiesFormPart_label_property);
		property = toolkit.createText(formBody, "");
		property.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		propertyTextManager = new WebdesignerFormPart.TextControlManager(property);

		toolkit.createLabel(formBody,Messages.StrutsTextareaPropertiesFormPart_label_initial_value);
		initial_value = toolkit.createText(formBody, "");
		initial_value.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		initial_valueTextManager = new WebdesignerFormPart.TextControlManager(initial_value);

		toolkit.createLabel(formBody,Messages.StrutsTextareaPropertiesFormPart_label_rows);
		rows = toolkit.createText(formBody, "");
		// Rows and cols are short numbers, so they get a fixed 30-pixel width aligned at the start
		// instead of filling the row as the other fields do.
		gd = new GridData(GridData.BEGINNING);
		gd.widthHint = 30;
		rows.setLayoutData(gd);
		rowsTextManager = new WebdesignerFormPart.TextControlManager(rows);

		toolkit.createLabel(formBody,Messages.StrutsTextareaPropertiesFormPart_label_cols);
		cols = toolkit.createText(formBody, "");
		gd = new GridData(GridData.BEGINNING);
		gd.widthHint = 30;
		cols.setLayoutData(gd);
		colsTextManager = new WebdesignerFormPart.TextControlManager(cols);

		// This must come after all text boxes exist, because the toolkit draws borders only for
		// the controls already in formBody.
		toolkit.paintBordersFor(formBody);
	}

	public void refresh() {
		refreshText("name", attribute_nameTextManager);
		refreshText("property", propertyTextManager);
		// The initial_value field maps to the tag key "value", and attribute_name above maps to
		// "name".
		refreshText("value",  initial_valueTextManager);
		refreshText("rows", rowsTextManager);
		refreshText("cols", colsTextManager);
	}


}
