/*
 * Tests that the palette and the insert wizards put the expected markup into a page opened in a
 * temporary folder. A wizard dialog blocks in its own event loop, so whenWizardShows must be
 * called before the step that opens it. It schedules a display timer that finds the visible wizard
 * shell and runs a driver on it. The driver's outcome is kept in the failure field, and
 * checkDriven rethrows it once the dialog has closed. The driver's helpers find text fields and
 * buttons by walking the dialog's widget tree.
 */
package com.privavik.eclipse.webdesigner3.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.webdesigner3.EditorFixture;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.palette.actions.CreatePasswordAction;
import com.privavik.eclipse.webdesigner3.wizard.struts.CreateStrutsTextfieldWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Palette insertions through the insert wizards, and the markup the wizards write.
 */
public class WizardsTest {
	private static final String PAGE = "<html><body><p>Hello</p></body></html>"; //$NON-NLS-1$

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EditorFixture fixture;
	/** What went wrong while a wizard dialog was driven (its event loop swallows errors). */
	private Throwable failure;

	@After
	public void close() {
		// The null check covers tests that fail before opening a page and pages opened and then
		// closed again.
		if (fixture != null) {
			fixture.close();
			fixture = null;
		}
	}

	private DesignEditSystem open(String theName, String theText) throws Exception {
		close();
		// The file name's extension decides how the wizards write: the same markup in page.xhtml
		// gives XML syntax, and in page.jsp the taglib directives pick the prefixes.
		fixture = EditorFixture.open(EditorFixture.write(new File(folder.getRoot(), theName), theText));
		return fixture.webDesigner.getDesignEditSystem();
	}

	@Test
	public void paletteInsertsAPasswordFieldInBothViews() throws Exception {
		open("page.html", PAGE); //$NON-NLS-1$
		// indexOf finds where "Hello" starts and 5 is its length, so the caret lands right after
		// it, inside the paragraph.
		fixture.browser().click(fixture.browser().getMarkup().indexOf("Hello") + 5); //$NON-NLS-1$
		// The driver has to be registered before the selection below, because the selection opens
		// the modal dialog and only returns once it has closed.
		whenWizardShows(dialog -> {
			// The fields are filled in widget order: name "pw", the second field left empty, size
			// "10".
			fill(dialog, "pw", "", "10"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			press(dialog, IDialogConstants.FINISH_ID);
		});
		paletteItem(CreatePasswordAction.class).notifyListeners(SWT.Selection, new Event());
		checkDriven();
		String input = "<input type=\"password\" name=\"pw\" size=\"10\">"; //$NON-NLS-1$
		assertTrue(fixture.designMarkup(), fixture.designMarkup().contains("<p>Hello" + input + "</p>")); //$NON-NLS-1$ //$NON-NLS-2$
		// The source view is polled with waitFor, while the design markup is checked at once.
		EditorFixture.waitFor(() -> fixture.source().contains("<p>Hello<input type=\"password\" name=\"pw\" size=\"10\"")); //$NON-NLS-1$
	}

	@Test
	public void emptyRequiredFieldKeepsTheWizardFromFinishing() throws Exception {
		open("page.html", PAGE); //$NON-NLS-1$
		// These snapshots let the test show that a cancelled wizard leaves both views exactly as
		// they were.
		String source = fixture.source();
		String design = fixture.designMarkup();
		whenWizardShows(dialog -> {
			Button finish = button(dialog, IDialogConstants.FINISH_ID);
			assertFalse("name empty", finish.isEnabled()); //$NON-NLS-1$
			// Given one text, fill sets only the first field and leaves the others as they are.
			fill(dialog, "pw"); //$NON-NLS-1$
			assertTrue("name given", finish.isEnabled()); //$NON-NLS-1$
			fill(dialog, "pw", "", "ten"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertFalse("size not a number", finish.isEnabled()); //$NON-NLS-1$
			// A name of only blanks must count as empty.
			fill(dialog, "  ", "", "10"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertFalse("name blank", finish.isEnabled()); //$NON-NLS-1$
			press(dialog, IDialogConstants.CANCEL_ID);
		});
		paletteItem(CreatePasswordAction.class).notifyListeners(SWT.Selection, new Event());
		checkDriven();
		assertEquals(design, fixture.designMarkup());
		assertEquals(source, fixture.source());
	}

	@Test
	public void wizardsWriteTheMarkupOfThePage() throws Exception {
		DesignEditSystem design = open("page.html", PAGE); //$NON-NLS-1$
		// The double quote in the value comes out escaped as &quot;.
		assertEquals("<input type=\"text\" name=\"n\" value=\"a&quot;b\">", //$NON-NLS-1$
				finish(new CreateTextfieldWizard(design, false), "n", "a\"b")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("<input type=\"checkbox\" name=\"c\" checked>", finish(new CreateCheckboxWizard(design), "c")); //$NON-NLS-1$ //$NON-NLS-2$
		// no Struts taglib on the page: the default prefix, and always XML syntax
		assertEquals("<html:password property=\"p\" />", //$NON-NLS-1$
				finish(new CreateStrutsTextfieldWizard(design, true), "p")); //$NON-NLS-1$

		design = open("page.xhtml", PAGE); //$NON-NLS-1$
		assertEquals("<input type=\"text\" name=\"n\" />", finish(new CreateTextfieldWizard(design, false), "n")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("<input type=\"checkbox\" name=\"c\" checked=\"checked\" />", //$NON-NLS-1$
				finish(new CreateCheckboxWizard(design), "c")); //$NON-NLS-1$

		// The descriptor goes under web/WEB-INF, so web becomes the page's web root and its uri is
		// resolved to the s prefix.
		EditorFixture.write(new File(folder.getRoot(), "web/WEB-INF/tlds/struts-html.tld"), //$NON-NLS-1$
				"<taglib><uri>http://struts.apache.org/tags-html</uri><tag><name>password</name></tag></taglib>"); //$NON-NLS-1$
		design = open("web/page.jsp", "<%@ taglib uri=\"/WEB-INF/tlds/struts-html.tld\" prefix=\"s\" %>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<%@ taglib uri=\"http://java.sun.com/jsf/html\" prefix=\"jf\" %>\n" + PAGE); //$NON-NLS-1$
		assertEquals("<s:password property=\"p\" />", finish(new CreateStrutsTextfieldWizard(design, true), "p")); //$NON-NLS-1$ //$NON-NLS-2$
		// This wizard gets the web designer through a setter rather than its constructor.
		com.privavik.eclipse.webdesigner3.wizard.jsf.CreateFormWizard form = new com.privavik.eclipse.webdesigner3.wizard.jsf.CreateFormWizard();
		form.setWebDesigner(fixture.webDesigner);
		assertEquals("<jf:form id=\"f\"></jf:form>", finish(form, "f")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Opens theWizard in a dialog, fills its fields (checking its check boxes) and finishes it. */
	private String finish(IWebdesignerWizard theWizard, String... theTexts) {
		whenWizardShows(dialog -> {
			fill(dialog, theTexts);
			// Every check box is ticked. The Selection event is sent by hand, because setSelection
			// alone does not notify listeners.
			for (Control control : controls(dialog.getShell())) {
				if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0) {
					((Button) control).setSelection(true);
					control.notifyListeners(SWT.Selection, new Event());
				}
			}
			press(dialog, IDialogConstants.FINISH_ID);
		});
		// open blocks until the driver presses Finish or the timer closes the dialog, so getHtml
		// below reads the finished result.
		new WizardDialog(null, theWizard).open();
		checkDriven();
		return theWizard.getHtml();
	}

	private ToolItem paletteItem(Class theActionClass) {
		for (Control control : fixture.design().getParent().getChildren()) {
			if (control instanceof ToolBar) {
				for (ToolItem item : ((ToolBar) control).getItems()) {
					// Palette tool items carry their action as data. If no item matches, the test
					// fails with an AssertionError.
					if (theActionClass.isInstance(item.getData())) {
						return item;
					}
				}
			}
		}
		throw new AssertionError("no palette item for " + theActionClass); //$NON-NLS-1$
	}

	/**
	 * Runs theDriver on the wizard dialog once it shows; the dialog is closed if the driver
	 * leaves it open or fails.
	 */
	private void whenWizardShows(Consumer<WizardDialog> theDriver) {
		// This preset stays if no dialog shows within the deadline, so checkDriven then reports
		// it.
		failure = new AssertionError("no wizard dialog showed"); //$NON-NLS-1$
		final Display display = Display.getDefault();
		// The timer polls every 10 ms for up to 5000 ms.
		final long end = System.currentTimeMillis() + 5000;
		display.timerExec(10, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// JFace sets a window's shell data to the window, which is how the dialog is
					// found among all shells.
					if (shell.getData() instanceof WizardDialog && shell.isVisible()) {
						WizardDialog dialog = (WizardDialog) shell.getData();
						// The failure is cleared before the driver runs, so an assertion it throws
						// replaces the preset message.
						failure = null;
						try {
							theDriver.accept(dialog);
						} catch (Throwable e) {
							failure = e;
						}
						// Pressing Finish or Cancel disposes the shell. Otherwise the dialog is
						// closed here, so the blocking open returns.
						if (!shell.isDisposed()) {
							dialog.close();
						}
						// Returning without scheduling the timer again makes the driver run only
						// once.
						return;
					}
				}
				if (System.currentTimeMillis() < end) {
					display.timerExec(10, this);
				}
			}
		});
	}

	private void checkDriven() {
		// Errors such as failed assertions are rethrown as they are; any other throwable is
		// wrapped.
		if (failure instanceof Error) {
			throw (Error) failure;
		} else if (failure != null) {
			throw new AssertionError(failure);
		}
	}

	/** Types theTexts into the dialog's editable text fields, in their order. */
	private static void fill(WizardDialog theDialog, String... theTexts) {
		// i counts the texts used so far. Read-only fields are skipped, and fields beyond the last
		// text are left untouched.
		int i = 0;
		for (Control control : controls(theDialog.getShell())) {
			if (control instanceof Text && (control.getStyle() & SWT.READ_ONLY) == 0 && i < theTexts.length) {
				((Text) control).setText(theTexts[i++]);
			}
		}
	}

	private static Button button(WizardDialog theDialog, int theId) {
		for (Control control : controls(theDialog.getShell())) {
			// JFace dialog buttons carry their button id as an Integer in their data.
			if (control instanceof Button && Integer.valueOf(theId).equals(control.getData())) {
				return (Button) control;
			}
		}
		throw new AssertionError("no button " + theId); //$NON-NLS-1$
	}

	private static void press(WizardDialog theDialog, int theId) {
		Button button = button(theDialog, theId);
		// The enabled check makes the test fail on a disabled button instead of pressing it
		// anyway.
		assertTrue("button " + theId + " enabled", button.isEnabled()); //$NON-NLS-1$ //$NON-NLS-2$
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Each parent is listed before its children, depth first, which fixes the order fill uses.
	 */
	private static List<Control> controls(Composite theParent) {
		List<Control> result = new ArrayList<Control>();
		for (Control child : theParent.getChildren()) {
			result.add(child);
			if (child instanceof Composite) {
				result.addAll(controls((Composite) child));
			}
		}
		return result;
	}
}
