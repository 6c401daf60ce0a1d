package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

/**
 * Asks for a link's URL, target and title, and on Finish links the design view's selection.
 */
public class CreateLinkWizard extends AbstractCreateWizard {

	public CreateLinkWizard(DesignEditSystem theDesignEditSystem) {
		super(theDesignEditSystem, "a", Messages.CreateLinkAction_title, Messages.CreateLinkAction_description); //$NON-NLS-1$
		addField("href", Messages.AbstractCreateWizard_label_url, REQUIRED, null); //$NON-NLS-1$
		addField("target", Messages.AbstractCreateWizard_label_target, 0, null); //$NON-NLS-1$
		addField("title", Messages.AbstractCreateWizard_label_title, 0, null); //$NON-NLS-1$
	}

	public boolean performFinish() {
		MozillaEditor editor = startEdit();
		if (editor != null) {
			editor.insertLinkAroundSelection(getValue("href"), getValue("target"), getValue("title")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return true;
	}
}
