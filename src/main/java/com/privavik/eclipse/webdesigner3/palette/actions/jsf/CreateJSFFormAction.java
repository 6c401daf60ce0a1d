/*
 * Palette action that opens the JSF form-creation wizard. It passes the designer's design edit
 * system, title and form icon to the three-argument super constructor, then sets id, description,
 * tooltip and disabled icon itself. createWizard builds a CreateFormWizard and hands it the whole
 * WebDesigner3 rather than just the design edit system; update is empty, so this class never
 * changes the enabled state.
 */
package com.privavik.eclipse.webdesigner3.palette.actions.jsf;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.palette.actions.AbstractWizardAction;
import com.privavik.eclipse.webdesigner3.wizard.IWebdesignerWizard;
import com.privavik.eclipse.webdesigner3.wizard.jsf.CreateFormWizard;

public class CreateJSFFormAction extends AbstractWizardAction {
	private final static String ACTION_DESCRIPTION = Messages.CreateJSFFormAction_description;
	private final WebDesigner3 designer;
	
	public CreateJSFFormAction(WebDesigner3 designer) {
		super(designer.getDesignEditSystem(), Messages.CreateJSFFormAction_title,
				WebDesignerImages
				.getDescriptor("button.form")); //$NON-NLS-1$
		this.designer = designer;
		this.setId("jsf.new.form"); //$NON-NLS-1$
		this.setDescription(ACTION_DESCRIPTION);
		this.setToolTipText(ACTION_DESCRIPTION);
		this.setDisabledImageDescriptor(WebDesignerImages
				.getDescriptor("button.form.disabled")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.IUpdate#update()
	 */
	public void update() {
	}

	/* (non-Javadoc)
	 * @see com.privavik.eclipse.webdesigner3.palette.actions.AbstractWizardAction#createWizard()
	 */
	@Override
	protected IWebdesignerWizard createWizard() {
		CreateFormWizard wizard = new CreateFormWizard();
		// The wizard is created with no arguments, so the designer must be set before it is
		// returned.
		wizard.setWebDesigner(designer);
		return wizard;
	}

}
