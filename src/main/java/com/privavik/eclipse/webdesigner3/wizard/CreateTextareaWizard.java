/*
 * Collects a textarea's name, rows, columns and initial text, and supplies that text, escaped, as
 * the element's content.
 */
package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.util.StringEscapeUtils;

/**
 * Writes a textarea holding its initial text.
 */
public class CreateTextareaWizard extends AbstractCreateWizard {

	public CreateTextareaWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "textarea", Messages.CreateTextareaAction_title, //$NON-NLS-1$
				Messages.CreateTextareaAction_description);
		addField("name", Messages.ButtonPropertiesFormPart_label_name, REQUIRED, null); //$NON-NLS-1$
		addField("rows", Messages.StrutsTextareaPropertiesFormPart_label_rows, NUMBER, null); //$NON-NLS-1$
		addField("cols", Messages.StrutsTextareaPropertiesFormPart_label_cols, NUMBER, null); //$NON-NLS-1$
		addField("text", Messages.StrutsTextareaPropertiesFormPart_label_initial_value, OWN, null); //$NON-NLS-1$
	}

	/**
	 * Returns an empty string when no text was entered; escaping keeps characters such as < and &
	 * in the text from being read as markup, so typed text like </textarea> cannot end the element
	 * early.
	 */
	protected String getContent() {
		String text = getValue("text"); //$NON-NLS-1$
		return text == null ? "" : StringEscapeUtils.escapeHtml(text); //$NON-NLS-1$
	}
}
