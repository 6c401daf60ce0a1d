package com.privavik.eclipse.webdesigner3.properties;

import static org.junit.Assert.*;

import com.privavik.eclipse.webdesigner3.EditorFixture;
import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.action.ContextMenuTest;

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

		// A size without a unit is in pixels; a decimal number is kept whole.
		input.setPropertyValue("width", "12.5"); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuffer unit = new StringBuffer();
		assertEquals("12.5", new WebdesignerFormPart.XMLStringComboManipulator(input, "width", null).getValue(unit)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("px", unit.toString()); //$NON-NLS-1$

		// A check box sets a presence attribute as name="name" and removes it.
		Button check = toolkit.createButton(shell, "", SWT.CHECK); //$NON-NLS-1$
		WebdesignerFormPart.CheckboxControlManager nowrap = owner.new CheckboxControlManager("nowrap", check); //$NON-NLS-1$
		check.setSelection(true);
		nowrap.widgetSelected(null);
		expectCell("<td width=\"12.5\" align=\"RIGHT\" nowrap=\"nowrap\">"); //$NON-NLS-1$
		check.setSelection(false);
		nowrap.widgetSelected(null);
		expectCell("<td width=\"12.5\" align=\"RIGHT\">"); //$NON-NLS-1$

		// A colour is written #rrggbb and read back; another notation reads as none.
		WebdesignerFormPart.ColorControlManager color = owner.new ColorControlManager("bgColor", null); //$NON-NLS-1$
		color.propertyChange(new PropertyChangeEvent(this, "colorValue", null, new RGB(255, 0, 10))); //$NON-NLS-1$
		expectCell("<td width=\"12.5\" align=\"RIGHT\" bgcolor=\"#ff000a\">"); //$NON-NLS-1$
		assertEquals(new RGB(255, 0, 10), color.getColor());
		input.setPropertyValue("bgColor", "red"); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(color.getColor());
		toolkit.dispose();
	}
}
