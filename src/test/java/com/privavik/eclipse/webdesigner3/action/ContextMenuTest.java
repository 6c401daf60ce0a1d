/*
 * Drives the design view's context menu as a user would, on a page with a two-by-two table and a
 * paragraph outside it, and checks that each action reaches both the source and the design markup.
 * clickIn waits until the view shows the current markup and then clicks inside a text. run looks
 * up each label of a menu path, asserts the item is there and enabled, selects the last one and
 * disposes the menu. table flattens markup to "a1,b1|a2,b2" so that results read as short strings.
 */
package com.privavik.eclipse.webdesigner3.action;

import static org.junit.Assert.*;

import com.privavik.eclipse.webdesigner3.EditorFixture;
import com.privavik.eclipse.webdesigner3.Messages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The design view's context menu, its entries clicked as a user would.
 */
public class ContextMenuTest {
	/**
	 * Cells inside the table and a paragraph outside it let one page test both menu contents.
	 */
	private static final String PAGE = "<html><head><title>T</title></head><body><table border=\"1\"><tr><td>a1</td><td>b1</td></tr>" //$NON-NLS-1$
			+ "<tr><td>a2</td><td>b2</td></tr></table><p>out</p></body></html>"; //$NON-NLS-1$

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EditorFixture fixture;

	@After
	public void close() {
		// A test that fails before open() leaves fixture null.
		if (fixture != null)
			fixture.close();
	}

	private EditorFixture open() throws Exception {
		fixture = EditorFixture.open(EditorFixture.write(new File(folder.getRoot(), "page.html"), PAGE)); //$NON-NLS-1$
		return fixture;
	}

	/** Clicks the design view inside theText, once the view shows the current page. */
	public static void clickIn(EditorFixture theFixture, String theText) {
		// Waiting until the view text equals the markup keeps the offset taken from the view text
		// in step with the page; the +1 puts the caret after the first character, so "out" is
		// clicked between 'o' and 'u'.
		EditorFixture.waitFor(() -> theFixture.browser().getView().getText().equals(theFixture.browser().getMarkup())
				&& theFixture.browser().getMarkup().contains(theText));
		theFixture.browser().click(theFixture.browser().getView().getText().indexOf(theText) + 1);
	}

	/** The item of theMenu (shown now) whose label starts with theLabel, or null. */
	static MenuItem item(Menu theMenu, String theLabel) {
		// Firing SWT.Show lets any Show listeners fill in the items before they are read.
		theMenu.notifyListeners(SWT.Show, new Event());
		MenuItem[] items = theMenu.getItems();
		for (int i = 0; i < items.length; i++) {
			// Ampersands are removed because SWT uses them to mark mnemonics; a prefix match also
			// accepts labels with trailing text.
			if (items[i].getText().replace("&", "").startsWith(theLabel)) //$NON-NLS-1$ //$NON-NLS-2$
				return items[i];
		}
		return null;
	}

	/** Opens the context menu and clicks the entry at thePath (submenu labels, then the entry). */
	public static void run(EditorFixture theFixture, String... thePath) {
		Menu menu = theFixture.design().getMenu();
		try {
			Menu current = menu;
			for (int i = 0; i < thePath.length; i++) {
				MenuItem item = item(current, thePath[i]);
				assertNotNull(thePath[i], item);
				assertTrue(thePath[i], item.isEnabled());
				// Every label but the last names a submenu to descend into; only the last item is
				// selected.
				if (i < thePath.length - 1)
					current = item.getMenu();
				else
					item.notifyListeners(SWT.Selection, new Event());
			}
		} finally {
			// The menu is disposed even when an assertion fails partway down the path.
			menu.dispose();
		}
	}

	/** The table of theMarkup as rows of cell texts: "a1,b1|a2,b2". */
	private static String table(String theMarkup) {
		Matcher rows = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.DOTALL).matcher(theMarkup); //$NON-NLS-1$
		StringJoiner result = new StringJoiner("|"); //$NON-NLS-1$
		while (rows.find()) {
			Matcher cells = Pattern.compile("<td[^>]*>(.*?)</td>", Pattern.DOTALL).matcher(rows.group(1)); //$NON-NLS-1$
			StringJoiner row = new StringJoiner(","); //$NON-NLS-1$
			while (cells.find())
				row.add(cells.group(1).replaceAll("<[^>]*>|\\s", "")); //$NON-NLS-1$ //$NON-NLS-2$
			result.add(row.toString());
		}
		return result.toString();
	}

	private void tableAction(String theCell, String theAction, String theExpected) {
		clickIn(fixture, theCell);
		run(fixture, Messages.TableActionGroup_title, theAction);
		try {
			// On timeout, waitFor's AssertionError is replaced by an equality failure that shows
			// the expected and actual tables.
			EditorFixture.waitFor(() -> table(fixture.source()).equals(theExpected));
		} catch (AssertionError e) {
			assertEquals(theAction, theExpected, table(fixture.source()));
		}
		assertEquals(theAction, theExpected, table(fixture.designMarkup()));
	}

	@Test
	public void tableActionsReachTheSource() throws Exception {
		open();
		// Each step starts from the previous result: inserting a row above "a1" adds an empty row
		// of two cells, giving ",|a1,b1|a2,b2".
		tableAction("a1", Messages.InsertRowAboveAction_title, ",|a1,b1|a2,b2"); //$NON-NLS-1$ //$NON-NLS-2$
		tableAction("a1", Messages.InsertRowBelowAction_title, ",|a1,b1|,|a2,b2"); //$NON-NLS-1$ //$NON-NLS-2$
		tableAction("a1", Messages.InsertCellLeftAction_title, ",|,a1,b1|,|a2,b2"); //$NON-NLS-1$ //$NON-NLS-2$
		tableAction("a1", Messages.InsertCellRightAction_title, ",|,a1,,b1|,|a2,b2"); //$NON-NLS-1$ //$NON-NLS-2$
		tableAction("a1", Messages.DeleteCellsAction_title, ",|,,b1|,|a2,b2"); //$NON-NLS-1$ //$NON-NLS-2$
		// Deleting the row of "a2" removes only the last row, leaving ",|,,b1|,".
		tableAction("a2", Messages.DeleteRowsAction_title, ",|,,b1|,"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void tableSubmenuOnlyInsideATable() throws Exception {
		open();
		clickIn(fixture, "out"); //$NON-NLS-1$
		Menu menu = fixture.design().getMenu();
		// Outside the table the table submenu is absent, while paste is still offered.
		assertNull(item(menu, Messages.TableActionGroup_title));
		assertNotNull(item(menu, Messages.CCPActionGroup_paste));
		menu.dispose();
		clickIn(fixture, "b2"); //$NON-NLS-1$
		menu = fixture.design().getMenu();
		assertNotNull(item(menu, Messages.TableActionGroup_title));
		menu.dispose();
	}

	@Test
	public void saveThenRevert() throws Exception {
		open();
		Menu menu = fixture.design().getMenu();
		// A freshly opened file is not dirty, so save and revert are disabled.
		assertFalse(item(menu, Messages.FileActionGroup_save).isEnabled());
		assertFalse(item(menu, Messages.FileActionGroup_revert).isEnabled());
		menu.dispose();
		clickIn(fixture, "out"); //$NON-NLS-1$
		fixture.browser().typeKey('X', 0, 0);
		// The click falls between 'o' and 'u', so the typed X gives "oXut".
		EditorFixture.waitFor(() -> fixture.source().contains("oXut") && fixture.editor.isDirty()); //$NON-NLS-1$
		run(fixture, Messages.FileActionGroup_save);
		String saved = new String(Files.readAllBytes(fixture.file.toPath()), StandardCharsets.UTF_8);
		assertEquals(fixture.source(), saved);
		assertTrue(saved.contains("oXut")); //$NON-NLS-1$
		assertFalse(fixture.editor.isDirty());

		clickIn(fixture, "a1"); //$NON-NLS-1$
		fixture.browser().typeKey('Y', 0, 0);
		EditorFixture.waitFor(() -> fixture.source().contains("aY1") && fixture.editor.isDirty()); //$NON-NLS-1$
		run(fixture, Messages.FileActionGroup_revert);
		// Revert must restore the saved text and drop "aY1" from the design, without writing the
		// file again.
		EditorFixture.waitFor(() -> fixture.source().equals(saved) && !fixture.designMarkup().contains("aY1")); //$NON-NLS-1$
		assertTrue(fixture.designMarkup().contains("oXut")); //$NON-NLS-1$
		assertFalse(fixture.editor.isDirty());
		assertEquals(saved, new String(Files.readAllBytes(fixture.file.toPath()), StandardCharsets.UTF_8));
	}
}
