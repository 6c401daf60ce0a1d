package com.privavik.eclipse.webdesigner3.properties;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A form part showing the attributes of one kind of element in the Properties view.
 */
public abstract class GenericPropertiesFormPart extends WebdesignerFormPart {
	/**
	 * @return the title of the form.
	 */
	public abstract String getTitle();

	/**
	 * Creates the part's fields in theFormBody.
	 */
	public abstract void createPart(Composite theFormBody, FormToolkit theToolkit);

	/**
	 * Lays theFormBody out in theColumns columns, below a separator across them.
	 */
	protected void setupForm(int theColumns, Composite theFormBody, FormToolkit theToolkit) {
		GridLayout layout = new GridLayout(theColumns, false);
		layout.verticalSpacing = 10;
		theFormBody.setLayout(layout);
		Composite separator = theToolkit.createCompositeSeparator(theFormBody);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = theColumns;
		gd.heightHint = 3;
		separator.setLayoutData(gd);
	}

	/**
	 * Shows the attribute theName in theManager's field and binds the field to it.
	 */
	protected void refreshText(String theName, WebdesignerFormPart.TextControlManager theManager) {
		WebdesignerFormPart.XMLStringManipulator manipulator = new WebdesignerFormPart.XMLStringManipulator(formInput, theName);
		theManager.getText().setText(manipulator.getValue());
		theManager.setXMLStringManipulator(manipulator);
	}
}
