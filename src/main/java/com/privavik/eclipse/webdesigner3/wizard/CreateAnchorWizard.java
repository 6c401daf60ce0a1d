package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

/**
 * Asks for the name of an anchor; createAnchor names the selection or inserts an empty anchor.
 */
public class CreateAnchorWizard extends AbstractCreateWizard {

	public CreateAnchorWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "a", Messages.CreateAnchorAction_title, Messages.CreateAnchorAction_description); //$NON-NLS-1$
		addField("name", Messages.AnchorPropertiesFormPart_label_name, REQUIRED, null); //$NON-NLS-1$
	}

	protected String getContent() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * Makes the anchor in the design view once the wizard was finished; does nothing when it was
	 * cancelled.
	 */
	public void createAnchor() {
		if (getHtml() != null) {
			MozillaEditor editor = startEdit();
			if (editor != null) {
				editor.insertAnchorForSelection(getValue("name")); //$NON-NLS-1$
			}
		}
	}
}
