/*
 * Sets up the shared create wizard for a textarea tag with property-and-value fields and optional
 * numeric rows and columns.
 */
package com.privavik.eclipse.webdesigner3.wizard.struts;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.wizard.AbstractCreateWizard;

/**
 * Writes a Struts html:textarea tag.
 */
public class CreateStrutsTextareaWizard extends AbstractCreateWizard {

	public CreateStrutsTextareaWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "textarea", Messages.CreateStrutsTextareaAction_title, //$NON-NLS-1$
				Messages.CreateStrutsTextareaAction_description);
		// Passes 0 rather than REQUIRED, unlike the Struts radio wizard.
		addStrutsPropertyAndValue(0);
		// Neither count has a default value.
		addField("rows", Messages.StrutsTextareaPropertiesFormPart_label_rows, NUMBER, null); //$NON-NLS-1$
		addField("cols", Messages.StrutsTextareaPropertiesFormPart_label_cols, NUMBER, null); //$NON-NLS-1$
	}
}
