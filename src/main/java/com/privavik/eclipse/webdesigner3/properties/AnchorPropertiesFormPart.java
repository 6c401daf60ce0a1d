/*
 * Properties form part for an anchor element, with one text field bound to its name attribute.
 * createPart builds a two-column label and field layout and a TextControlManager for the field.
 * refresh later binds that manager to the current input's name attribute, so createPart must run
 * first.
 */
package com.privavik.eclipse.webdesigner3.properties;

import com.privavik.eclipse.webdesigner3.Messages;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * <p> Edit the properties of an anchor tag
 */
public class AnchorPropertiesFormPart extends GenericPropertiesFormPart
{
    private Text anchorName;
    private WebdesignerFormPart.TextControlManager anchorNameTextManager;

    public String getTitle()
    {
        return Messages.AnchorPropertiesFormPart_title;
    }

    public void createPart(Composite formBody, FormToolkit toolkit)
    {
        setupForm(2, formBody, toolkit);
        toolkit.createLabel(formBody, Messages.AnchorPropertiesFormPart_label_name);
        anchorName = toolkit.createText(formBody, ""); //$NON-NLS-1$
        anchorName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        anchorNameTextManager = new WebdesignerFormPart.TextControlManager(anchorName);
        toolkit.paintBordersFor(formBody);
    }

    public void refresh()
    {
        // refreshText is inherited and receives the manager built in createPart.
        refreshText("name", anchorNameTextManager); //$NON-NLS-1$
    }
}
