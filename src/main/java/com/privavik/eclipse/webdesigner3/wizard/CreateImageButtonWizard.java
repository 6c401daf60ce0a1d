package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;

import org.eclipse.ui.IEditorPart;

/**
 * Writes an image button: an input of type image showing the image at its source.
 */
public class CreateImageButtonWizard extends AbstractCreateWizard {

	/**
	 * @param theEditorPart the editor of the page
	 */
	public CreateImageButtonWizard(IEditorPart theEditorPart, DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "input", Messages.CreateImageButtonAction_title, //$NON-NLS-1$
				Messages.CreateImageButtonAction_description);
		addField("type", null, 0, "image"); //$NON-NLS-1$ //$NON-NLS-2$
		addField("name", Messages.ButtonPropertiesFormPart_label_name, 0, null); //$NON-NLS-1$
		addField("src", Messages.AbstractCreateWizard_label_source, REQUIRED, null); //$NON-NLS-1$
		addField("alt", Messages.AbstractCreateWizard_label_alt, 0, null); //$NON-NLS-1$
	}
}
