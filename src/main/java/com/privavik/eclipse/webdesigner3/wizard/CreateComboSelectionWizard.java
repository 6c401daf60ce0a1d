/*
 * Builds a select element with a required name, plus an options field whose comma-separated text
 * becomes the element's content instead of an attribute.
 */
package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.util.StringEscapeUtils;

/**
 * Writes a select holding one option for each comma-separated entry.
 */
public class CreateComboSelectionWizard extends AbstractCreateWizard {

	public CreateComboSelectionWizard(DesignEditSystem theDesignEditSystem) {
		this(theDesignEditSystem, Messages.CreateComboSelectionAction_title,
				Messages.CreateComboSelectionAction_description);
	}

	protected CreateComboSelectionWizard(DesignEditSystem theDesignEditSystem, String theTitle, String theDescription) {
		super(theDesignEditSystem, "select", theTitle, theDescription); //$NON-NLS-1$
		addField("name", Messages.ButtonPropertiesFormPart_label_name, REQUIRED, null); //$NON-NLS-1$
		// OWN keeps this value out of the attribute list, though it still gets a text box;
		// getContent reads it instead.
		addField("options", Messages.AbstractCreateWizard_label_options, OWN, null); //$NON-NLS-1$
	}

	protected String getContent() {
		StringBuffer content = new StringBuffer();
		String options = getValue("options"); //$NON-NLS-1$
		// With no options the content is "", not null, so the base class still writes a separate
		// end tag.
		String[] entries = options == null ? new String[0] : options.split(","); //$NON-NLS-1$
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].trim().length() > 0) {
				// Entries are trimmed, blank ones are skipped and the rest are escaped, so "a,
				// ,b&c" gives <option>a</option><option>b&amp;c</option>.
				content.append("<option>").append(StringEscapeUtils.escapeHtml(entries[i].trim())).append("</option>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return content.toString();
	}
}
