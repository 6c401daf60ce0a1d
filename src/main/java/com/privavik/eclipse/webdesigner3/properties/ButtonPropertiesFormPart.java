/*
 * Properties form part for a button, with text fields for name and value and a read-only combo for
 * type. createPart builds the controls and their managers. refresh, which needs those managers,
 * loads the current values from formInput and binds each text manager to a new
 * XMLStringManipulator for its attribute. Combo positions map to HTML values by index.
 */
package com.privavik.eclipse.webdesigner3.properties;

import com.privavik.eclipse.core.portability.ComboPart;
import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.wizard.ComboConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * <p> Edit the properties of a button tag
 */
public class ButtonPropertiesFormPart extends GenericPropertiesFormPart
{
    private Text buttonName;
    private Text buttonValue;
    private ComboPart typeCombo;
    private WebdesignerFormPart.TextControlManager buttonNameTextManager;
    private WebdesignerFormPart.TextControlManager buttonValueTextManager;
    private WebdesignerFormPart.ComboPartControlManager typeComboManager;

    public String getTitle()
    {
        return Messages.ButtonPropertiesFormPart_title;
    }

    /**
     * Create the part.
     */
    public void createPart(Composite formBody, FormToolkit toolkit)
    {
        setupForm(2, formBody, toolkit);
        toolkit.createLabel(formBody, Messages.ButtonPropertiesFormPart_label_name);
        buttonName = toolkit.createText(formBody, ""); //$NON-NLS-1$
        buttonName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        buttonNameTextManager = new WebdesignerFormPart.TextControlManager(buttonName);
        toolkit.createLabel(formBody, Messages.ButtonPropertiesFormPart_label_value);
        buttonValue = toolkit.createText(formBody, ""); //$NON-NLS-1$
        buttonValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        buttonValueTextManager = new WebdesignerFormPart.TextControlManager(buttonValue);
        toolkit.createLabel(formBody, Messages.ButtonPropertiesFormPart_label_type);
        typeCombo = new ComboPart();
        typeCombo.createControl(formBody, toolkit, SWT.READ_ONLY);
        // The items come from uiButtonTypes, while the manager receives htmlButtonTypes. A combo
        // index is treated as an index into both arrays, so they must stay in the same order.
        for (int i = 0; i < ComboConstants.uiButtonTypes.length; i++)
        {
            typeCombo.add(ComboConstants.uiButtonTypes[i]);
        }
        typeComboManager = new WebdesignerFormPart.ComboPartControlManager("type", typeCombo, ComboConstants.htmlButtonTypes); //$NON-NLS-1$
        typeCombo.addSelectionListener(typeComboManager);
        toolkit.paintBordersFor(formBody);
    }

    public void refresh()
    {
        // A new manipulator is built on each refresh, so the managers work against the current
        // formInput.
        WebdesignerFormPart.XMLStringManipulator manipulator = new WebdesignerFormPart.XMLStringManipulator(formInput, "name"); //$NON-NLS-1$
        buttonName.setText(manipulator.getValue());
        buttonNameTextManager.setXMLStringManipulator(manipulator);
        manipulator = new WebdesignerFormPart.XMLStringManipulator(formInput, "value"); //$NON-NLS-1$
        buttonValue.setText(manipulator.getValue());
        buttonValueTextManager.setXMLStringManipulator(manipulator);
        // The type attribute is matched against htmlButtonTypes; when nothing matches,
        // initialSelect receives -1.
        typeComboManager.initialSelect(getTypeIndex(formInput.getPropertyValue("type"))); //$NON-NLS-1$
    }

    /**
     * A linear, case-insensitive search that returns the first matching index or -1; for example,
     * "SUBMIT" matches "submit". value must be non-null, because it is passed to
     * compareToIgnoreCase.
     */
    private int getTypeIndex(String value)
    {
        for (int i = 0; i < ComboConstants.htmlButtonTypes.length; i++)
        {
            if (ComboConstants.htmlButtonTypes[i].compareToIgnoreCase(value) == 0)
            {
                return i;
            }
        }
        return -1;
    }
}
