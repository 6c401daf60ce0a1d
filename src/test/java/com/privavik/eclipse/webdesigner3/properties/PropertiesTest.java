package com.privavik.eclipse.webdesigner3.properties;

import static org.junit.Assert.*;

import com.privavik.eclipse.core.portability.ComboPart;
import com.privavik.eclipse.webdesigner3.EditorFixture;
import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.action.ContextMenuTest;
import com.privavik.eclipse.webdesigner3.wizard.ComboConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The cell form part in the Properties view, and the rules of the form parts' managers.
 */
public class PropertiesTest {
	private static final String PAGE = "<html><head><title>T</title></head><body><table><tr><td width=\"30%\" align=\"RIGHT\">a1</td>" //$NON-NLS-1$
			+ "<td valign=\"top\">b1</td></tr></table></body></html>"; //$NON-NLS-1$

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EditorFixture fixture;

	private Shell shell;

	@After
	public void close() {
		if (shell != null)
			shell.dispose();
		if (fixture != null)
			fixture.close();
	}

	/** The start tag of the first cell in the source. */
	private String sourceCell() {
		String source = fixture.source();
		int start = source.indexOf("<td"); //$NON-NLS-1$
		return source.substring(start, source.indexOf('>', start) + 1);
	}

	private void expectCell(String theTag) {
		try {
			EditorFixture.waitFor(() -> sourceCell().equals(theTag));
		} catch (AssertionError e) {
			assertEquals(theTag, sourceCell());
		}
		assertTrue(fixture.designMarkup().contains(theTag));
	}

	private static void collect(Control theControl, Class theType, List theResult) {
		if (theType.isInstance(theControl) && theControl.isVisible())
			theResult.add(theControl);
		if (theControl instanceof Composite) {
			Control[] children = ((Composite) theControl).getChildren();
			for (int i = 0; i < children.length; i++)
				collect(children[i], theType, theResult);
		}
	}

	private static void select(Combo theCombo, int theIndex) {
		theCombo.select(theIndex);
		theCombo.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void cellPartEndToEnd() throws Exception {
		fixture = EditorFixture.open(EditorFixture.write(new File(folder.getRoot(), "page.html"), PAGE)); //$NON-NLS-1$
		ContextMenuTest.clickIn(fixture, "a1"); //$NON-NLS-1$
		ContextMenuTest.run(fixture, Messages.TableActionGroup_title, Messages.CellPropertiesAction_title);
		IPropertySheetPage page = (IPropertySheetPage) Workbench.getInstance().findView(Workbench.PROPERTY_SHEET).getAdapter(IPropertySheetPage.class);
		assertTrue(page instanceof WebDesignerPropertiesPage);
		List texts = new ArrayList();
		List combos = new ArrayList();
		collect(page.getControl(), Text.class, texts);
		collect(page.getControl(), Combo.class, combos);
		// Fields in the part's order: width, height, row span, column span; combos: horizontal and
		// vertical alignment, width unit, height unit.
		Text width = (Text) texts.get(0);
		Combo align = (Combo) combos.get(0);
		Combo widthUnit = (Combo) combos.get(2);
		assertEquals("30", width.getText()); //$NON-NLS-1$
		assertEquals("%", widthUnit.getText()); //$NON-NLS-1$
		assertEquals(3, align.getSelectionIndex());
		assertEquals("", ((Text) texts.get(1)).getText()); //$NON-NLS-1$

		width.setText("50"); //$NON-NLS-1$
		expectCell("<td width=\"50%\" align=\"RIGHT\">"); //$NON-NLS-1$
		select(widthUnit, 0);
		expectCell("<td width=\"50\" align=\"RIGHT\">"); //$NON-NLS-1$
		select(align, 2);
		expectCell("<td width=\"50\" align=\"center\">"); //$NON-NLS-1$
		select(align, 0);
		expectCell("<td width=\"50\">"); //$NON-NLS-1$
		width.setText(""); //$NON-NLS-1$
		expectCell("<td>"); //$NON-NLS-1$

		// Another cell selected shows its own attributes, and edits go to it.
		ContextMenuTest.clickIn(fixture, "b1"); //$NON-NLS-1$
		EditorFixture.waitFor(() -> ((Combo) combos.get(1)).getSelectionIndex() == 1);
		assertEquals(0, align.getSelectionIndex());
		width.setText("7"); //$NON-NLS-1$
		EditorFixture.waitFor(() -> fixture.source().contains("<td valign=\"top\" width=\"7\">b1")); //$NON-NLS-1$
		assertEquals("<td>", sourceCell()); //$NON-NLS-1$
	}

	@Test
	public void managerRules() throws Exception {
		fixture = EditorFixture.open(EditorFixture.write(new File(folder.getRoot(), "page.html"), PAGE)); //$NON-NLS-1$
		final DesignElementInput input = new DesignElementInput(fixture.designElement("td", 0), fixture.design()); //$NON-NLS-1$
		WebdesignerFormPart owner = new WebdesignerFormPart() {
			public void refresh() {
			}
		};
		owner.setFormInput(input);
		shell = new Shell();
		FormToolkit toolkit = new FormToolkit(shell.getDisplay());
		ComboPart units = new ComboPart();
		units.createControl(shell, toolkit, SWT.READ_ONLY);
		for (int i = 0; i < ComboConstants.sizeUnits.length; i++)
			units.add(ComboConstants.sizeUnits[i]);

		// A size splits into number and unit (px when none) and joins back; px is the bare number.
		WebdesignerFormPart.XMLStringComboManipulator size = new WebdesignerFormPart.XMLStringComboManipulator(input, "width", units); //$NON-NLS-1$
		StringBuffer unit = new StringBuffer();
		assertEquals("30", size.getValue(unit)); //$NON-NLS-1$
		assertEquals("%", unit.toString()); //$NON-NLS-1$
		input.setPropertyValue("width", "12.5"); //$NON-NLS-1$ //$NON-NLS-2$
		unit.setLength(0);
		assertEquals("12.5", size.getValue(unit)); //$NON-NLS-1$
		assertEquals("px", unit.toString()); //$NON-NLS-1$
		units.select(1);
		size.setValue(" 40 "); //$NON-NLS-1$
		expectCell("<td width=\"40%\" align=\"RIGHT\">"); //$NON-NLS-1$
		units.select(0);
		size.setValue("40"); //$NON-NLS-1$
		expectCell("<td width=\"40\" align=\"RIGHT\">"); //$NON-NLS-1$
		size.setValue(""); //$NON-NLS-1$
		expectCell("<td align=\"RIGHT\">"); //$NON-NLS-1$

		// A combo index gives its HTML value; the alignments' first entry leaves the attribute off.
		ComboPart types = new ComboPart();
		types.createControl(shell, toolkit, SWT.READ_ONLY);
		for (int i = 0; i < ComboConstants.uiButtonTypes.length; i++)
			types.add(ComboConstants.uiButtonTypes[i]);
		types.select(1);
		owner.new ComboPartControlManager("type", types, ComboConstants.htmlButtonTypes).widgetSelected(null); //$NON-NLS-1$
		expectCell("<td align=\"RIGHT\" type=\"reset\">"); //$NON-NLS-1$
		ComboPart align = new ComboPart();
		align.createControl(shell, toolkit, SWT.READ_ONLY);
		for (int i = 0; i < ComboConstants.uiCellHorzAlignments.length; i++)
			align.add(ComboConstants.uiCellHorzAlignments[i]);
		align.select(0);
		owner.new AlignmentComboManager("align", align, ComboConstants.htmlCellHorzAlignments).widgetSelected(null); //$NON-NLS-1$
		expectCell("<td type=\"reset\">"); //$NON-NLS-1$
		assertEquals(3, PropertiesUtil.getItemIndex(ComboConstants.htmlCellHorzAlignments, "RIGHT")); //$NON-NLS-1$
		assertEquals(-1, PropertiesUtil.getItemIndex(ComboConstants.htmlCellHorzAlignments, null));

		// A check box sets a presence attribute as name="name" and removes it.
		Button check = toolkit.createButton(shell, "", SWT.CHECK); //$NON-NLS-1$
		WebdesignerFormPart.CheckboxControlManager nowrap = owner.new CheckboxControlManager("nowrap", check); //$NON-NLS-1$
		check.setSelection(true);
		nowrap.widgetSelected(null);
		expectCell("<td type=\"reset\" nowrap=\"nowrap\">"); //$NON-NLS-1$
		check.setSelection(false);
		nowrap.widgetSelected(null);
		expectCell("<td type=\"reset\">"); //$NON-NLS-1$

		// A colour is written #rrggbb and read back; another notation reads as none.
		WebdesignerFormPart.ColorControlManager color = owner.new ColorControlManager("bgColor", null); //$NON-NLS-1$
		color.propertyChange(new PropertyChangeEvent(this, "colorValue", null, new RGB(255, 0, 10))); //$NON-NLS-1$
		expectCell("<td type=\"reset\" bgcolor=\"#ff000a\">"); //$NON-NLS-1$
		assertEquals(new RGB(255, 0, 10), color.getColor());
		input.setPropertyValue("bgColor", "red"); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(color.getColor());
		toolkit.dispose();
	}
}
