/*
 * Properties form part for a table cell. It always offers alignment combos and row and column span
 * fields. When the active editor is not in XML syntax, it also offers width and height with unit
 * combos, a nowrap checkbox, and background and border colours. createPart builds each control
 * with a manager tied to a cell attribute, and refresh copies attribute values from formInput into
 * the controls. In XML syntax the optional controls stay null, which is why refresh checks width
 * before touching any of them.
 */
package com.privavik.eclipse.webdesigner3.properties;

import com.privavik.eclipse.core.portability.ComboPart;
import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.wizard.ComboConstants;
import com.privavik.eclipse.webdesigner3.wizard.WizardUtil;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * <p> Edit the properties of a table cell
 */
public class CellPropertiesFormPart extends GenericPropertiesFormPart
{
    private ComboPart hAlignment;
    private ComboPart vAlignment;
    private Text rowsSpanned;
    private Text colsSpanned;
    /**
     * width, height, their unit combos and managers, noWrap, and both colour controls and managers
     * are created only outside XML syntax; otherwise they remain null.
     */
    private Text width;
    private Text height;
    private ColorSelector borderColor;
    private ColorSelector bkgColor;
    private ComboPart widthUnits;
    private WebdesignerFormPart.TextControlManager widthTextManager;
    private WebdesignerFormPart.TextControlManager heightTextManager;
    private ComboPart heightUnits;
    private WebdesignerFormPart.TextControlManager rowsSpannedTextManager;
    private WebdesignerFormPart.TextControlManager colsSpannedTextManager;
    private WebdesignerFormPart.AlignmentComboManager vAlignmentComboManager;
    private WebdesignerFormPart.AlignmentComboManager hAlignmentComboManager;
    private WebdesignerFormPart.ColorControlManager borderColorManager;
    private WebdesignerFormPart.ColorControlManager bkgColorManager;
    private Button noWrap;

    public String getTitle()
    {
        return Messages.CellPropertiesFormPart_title;
    }

    /**
     * Create the part.
     */
    public void createPart(Composite formBody, FormToolkit toolkit)
    {
        // The form has two columns, and each row is a label followed by its control.
        setupForm(2, formBody, toolkit);
        toolkit.createLabel(formBody, Messages.CellPropertiesFormPart_label_horizontal_align);
        hAlignment = new ComboPart();
        hAlignment.createControl(formBody, toolkit, SWT.READ_ONLY);
        hAlignment.getControl().setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        for (int i = 0; i < ComboConstants.uiCellHorzAlignments.length; i++)
        {
            hAlignment.add(ComboConstants.uiCellHorzAlignments[i]);
        }
        // align values are taken from htmlCellHorzAlignments at the same index as the
        // uiCellHorzAlignments labels, so the two arrays must stay in step. The same holds for
        // valign below.
        hAlignmentComboManager = new WebdesignerFormPart.AlignmentComboManager("align", hAlignment, ComboConstants.htmlCellHorzAlignments); //$NON-NLS-1$
        hAlignment.addSelectionListener(hAlignmentComboManager);
        toolkit.createLabel(formBody, Messages.CellPropertiesFormPart_label_vertical_align);
        vAlignment = new ComboPart();
        vAlignment.createControl(formBody, toolkit, SWT.READ_ONLY);
        vAlignment.getControl().setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        for (int i = 0; i < ComboConstants.uiCellVertAlignments.length; i++)
        {
            vAlignment.add(ComboConstants.uiCellVertAlignments[i]);
        }
        vAlignmentComboManager = new WebdesignerFormPart.AlignmentComboManager("valign", vAlignment, ComboConstants.htmlCellVertAlignments); //$NON-NLS-1$
        vAlignment.addSelectionListener(vAlignmentComboManager);
        // This check runs here and again before the nowrap and colour controls. refresh relies on
        // both checks giving the same answer, because it treats width as the sign that all the
        // optional controls exist.
        if (!WizardUtil.isXMLSyntaxInActiveEditor())
        {
            toolkit.createLabel(formBody, Messages.CellPropertiesFormPart_label_width);
            Composite widthComposite = PropertiesUtil.createFieldComposite(formBody, toolkit, 2, false);
            width = toolkit.createText(widthComposite, ""); //$NON-NLS-1$
            GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            // A widthHint of 30 keeps the number field narrow, and the unit combo beside it gets
            // 20.
            gd.widthHint = 30;
            width.setLayoutData(gd);
            widthTextManager = new WebdesignerFormPart.TextControlManager(width);
            widthUnits = new ComboPart();
            widthUnits.createControl(widthComposite, toolkit, SWT.READ_ONLY);
            gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            gd.widthHint = 20;
            widthUnits.getControl().setLayoutData(gd);
            for (int i = 0; i < ComboConstants.sizeUnits.length; i++)
            {
                widthUnits.add(ComboConstants.sizeUnits[i]);
            }
            // The manager receives null where the other managers receive an attribute name, plus
            // the width text field and its manager. The height combo below is wired the same way.
            widthUnits.addSelectionListener(new WebdesignerFormPart.UnitComboManager(null, widthUnits, width, widthTextManager));
            toolkit.paintBordersFor(widthComposite);
            toolkit.createLabel(formBody, Messages.CellPropertiesFormPart_label_height);
            Composite heightComposite = PropertiesUtil.createFieldComposite(formBody, toolkit, 2, false);
            height = toolkit.createText(heightComposite, ""); //$NON-NLS-1$
            gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            gd.widthHint = 30;
            height.setLayoutData(gd);
            heightTextManager = new WebdesignerFormPart.TextControlManager(height);
            heightUnits = new ComboPart();
            heightUnits.createControl(heightComposite, toolkit, SWT.READ_ONLY);
            gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            gd.widthHint = 20;
            heightUnits.getControl().setLayoutData(gd);
            for (int i = 0; i < ComboConstants.sizeUnits.length; i++)
            {
                heightUnits.add(ComboConstants.sizeUnits[i]);
            }
            heightUnits.addSelectionListener(new WebdesignerFormPart.UnitComboManager(null, heightUnits, height, heightTextManager));
            toolkit.paintBordersFor(heightComposite);
        }
        toolkit.createLabel(formBody, Messages.CellPropertiesFormPart_label_row_span);
        // A one-column field composite holds only the span text, keeping it at the same 30-pixel
        // hint as width and height.
        Composite rowSpanComposite = PropertiesUtil.createFieldComposite(formBody, toolkit, 1, false);
        rowsSpanned = toolkit.createText(rowSpanComposite, ""); //$NON-NLS-1$
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gd.widthHint = 30;
        rowsSpanned.setLayoutData(gd);
        rowsSpannedTextManager = new WebdesignerFormPart.TextControlManager(rowsSpanned);
        toolkit.paintBordersFor(rowSpanComposite);
        toolkit.createLabel(formBody, Messages.CellPropertiesFormPart_label_col_span);
        Composite colSpanComposite = PropertiesUtil.createFieldComposite(formBody, toolkit, 1, false);
        colsSpanned = toolkit.createText(colSpanComposite, ""); //$NON-NLS-1$
        gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gd.widthHint = 30;
        colsSpanned.setLayoutData(gd);
        colsSpannedTextManager = new WebdesignerFormPart.TextControlManager(colsSpanned);
        toolkit.paintBordersFor(colSpanComposite);
        if (!WizardUtil.isXMLSyntaxInActiveEditor())
        {
            toolkit.createLabel(formBody, Messages.CellPropertiesFormPart_label_no_wrap);
            Composite nowrapComposite = PropertiesUtil.createFieldComposite(formBody, toolkit, 1, false);
            noWrap = toolkit.createButton(nowrapComposite, "", SWT.CHECK); //$NON-NLS-1$
            // The checkbox manager is not kept in a field; refresh sets the selection directly
            // from whether nowrap is present.
            noWrap.addSelectionListener(new WebdesignerFormPart.CheckboxControlManager("nowrap", noWrap)); //$NON-NLS-1$
            toolkit.createLabel(formBody, Messages.CellPropertiesFormPart_label_background_color);
            bkgColor = new ColorSelector(formBody);
            // The colour managers are kept in fields because refresh asks them for the current
            // colour.
            bkgColorManager = new WebdesignerFormPart.ColorControlManager("bgColor", bkgColor); //$NON-NLS-1$
            bkgColor.addListener(bkgColorManager);
            toolkit.createLabel(formBody, Messages.CellPropertiesFormPart_label_border_color);
            borderColor = new ColorSelector(formBody);
            borderColorManager = new WebdesignerFormPart.ColorControlManager("borderColor", borderColor); //$NON-NLS-1$
            borderColor.addListener(borderColorManager);
        }
        toolkit.paintBordersFor(formBody);
    }

    public void refresh()
    {
        // Each alignment value is looked up in its html array, and the resulting index goes to the
        // combo manager, which keeps the UI label and the attribute value in step.
        int idx = PropertiesUtil.getItemIndex(ComboConstants.htmlCellHorzAlignments, formInput.getPropertyValue("align")); //$NON-NLS-1$
        hAlignmentComboManager.initialSelect(idx);
        idx = PropertiesUtil.getItemIndex(ComboConstants.htmlCellVertAlignments, formInput.getPropertyValue("valign")); //$NON-NLS-1$
        vAlignmentComboManager.initialSelect(idx);
        // The span fields always exist, so they are refreshed unconditionally: each text is set
        // first and then bound to a new manipulator for rowspan or colspan.
        WebdesignerFormPart.XMLStringManipulator manipulator = new WebdesignerFormPart.XMLStringManipulator(formInput, "rowspan"); //$NON-NLS-1$
        rowsSpanned.setText(manipulator.getValue());
        rowsSpannedTextManager.setXMLStringManipulator(manipulator);
        manipulator = new WebdesignerFormPart.XMLStringManipulator(formInput, "colspan"); //$NON-NLS-1$
        colsSpanned.setText(manipulator.getValue());
        colsSpannedTextManager.setXMLStringManipulator(manipulator);
        // width is null when createPart ran in XML syntax, and isDisposed covers a part whose
        // controls are gone; in either case none of the optional controls are touched.
        if (width != null && !width.isDisposed())
        {
            manipulator = new WebdesignerFormPart.XMLStringComboManipulator(formInput, "width", widthUnits); //$NON-NLS-1$
            // getValue fills units with the unit part of the attribute and returns the text for
            // the field; units then selects the matching sizeUnits entry in the unit combo.
            StringBuffer units = new StringBuffer();
            width.setText(((WebdesignerFormPart.XMLStringComboManipulator) manipulator).getValue(units));
            widthTextManager.setXMLStringManipulator(manipulator);
            int index = PropertiesUtil.getItemIndex(ComboConstants.sizeUnits, units.toString());
            widthUnits.select(index);
            // height repeats the width steps with a fresh StringBuffer, because the width lookup
            // already filled the previous one.
            manipulator = new WebdesignerFormPart.XMLStringComboManipulator(formInput, "height", heightUnits); //$NON-NLS-1$
            units = new StringBuffer();
            height.setText(((WebdesignerFormPart.XMLStringComboManipulator) manipulator).getValue(units));
            heightTextManager.setXMLStringManipulator(manipulator);
            index = PropertiesUtil.getItemIndex(ComboConstants.sizeUnits, units.toString());
            heightUnits.select(index);
            // nowrap is treated as a flag, so the checkbox shows whether the attribute is present,
            // not its value.
            noWrap.setSelection(formInput.isPropertySet("nowrap")); //$NON-NLS-1$
            // A null colour leaves the selector showing its previous value, so an unset bgColor
            // does not clear it.
            RGB color = bkgColorManager.getColor();
            if (color != null)
                bkgColor.setColorValue(color);
            color = borderColorManager.getColor();
            if (color != null)
                borderColor.setColorValue(color);
        }
    }
}
