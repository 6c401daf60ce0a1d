package com.privavik.eclipse.webdesigner3.wizard.jsf;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.wizard.AbstractCreateWizard;

/**
 * Writes an empty JSF form, prefixed as the page has the JSF html tag library.
 */
public class CreateFormWizard extends AbstractCreateWizard {

	private WebDesigner3 webDesigner;

	public CreateFormWizard() {
		super(null, "form", Messages.CreateJSFFormAction_title, Messages.CreateJSFFormAction_description); //$NON-NLS-1$
		setTagLibrary(JSF_HTML_URIS, "h"); //$NON-NLS-1$
		addField("id", Messages.AbstractCreateWizard_label_id, 0, null); //$NON-NLS-1$
	}

	/**
	 * Sets the designer of the page the form goes into.
	 */
	public void setWebDesigner(WebDesigner3 theWebDesigner) {
		this.webDesigner = theWebDesigner;
	}

	protected WebDesigner3 getWebDesigner() {
		return webDesigner;
	}

	protected String getContent() {
		return ""; //$NON-NLS-1$
	}
}
