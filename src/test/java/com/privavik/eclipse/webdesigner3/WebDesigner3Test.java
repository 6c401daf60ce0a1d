/*
 * Drives a real editor through its fixture: each test opens a page file, changes the Source page's
 * document or the design's DOM, runs the event loop and checks the other view, the synchronized
 * state, the dirty flag or the saved file. One fixture is open at a time; it is closed before the
 * next opens and after each test. The last test also answers the head change dialog from a
 * repeating display timer, counted in dialogs.
 */
package com.privavik.eclipse.webdesigner3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsISelection;

/**
 * The editor's jobs: open a page, carry Source page edits to the design view, follow the selection
 * both ways, save; and the rules they rest on.
 */
public class WebDesigner3Test {
	private static final String PAGE = "<html><head><title>T</title></head><body><p id=\"a\">Hello</p><div>World</div></body></html>"; //$NON-NLS-1$

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EditorFixture fixture;
	/**
	 * Counts the head change dialogs answered; -1 stops the timer of answerDialogs.
	 */
	private int dialogs;

	private EditorFixture open(String theText) throws Exception {
		if (fixture != null) {
			fixture.close();
		}
		// Every call writes the same page.html, so the file's earlier text is overwritten.
		fixture = EditorFixture.open(EditorFixture.write(new File(folder.getRoot(), "page.html"), theText)); //$NON-NLS-1$
		return fixture;
	}

	@After
	public void close() {
		if (fixture != null) {
			fixture.close();
			fixture = null;
		}
	}

	/** Replaces the first theOld in the Source page, as typing or pasting there would. */
	private void replace(String theOld, String theNew) throws Exception {
		// Only the first occurrence is replaced; a missing theOld gives indexOf -1, which the
		// document rejects. The 30 ms spin lets the edit reach the design.
		fixture.sourceDocument().replace(fixture.source().indexOf(theOld), theOld.length(), theNew);
		EditorFixture.spin(30);
	}

	private String body() {
		String markup = fixture.designMarkup();
		// The markup is lowercased only to find the tag, so a synthetic <BODY> is found too, and
		// the returned text keeps its case.
		return markup.substring(markup.toLowerCase().indexOf("<body")); //$NON-NLS-1$
	}

	@Test
	public void opensThePageInSourceAndDesign() throws Exception {
		open(PAGE);
		assertEquals(PAGE, fixture.source());
		assertEquals("<body><p id=\"a\">Hello</p><div>World</div></body></html>", body().trim()); //$NON-NLS-1$

		open("<p>Frag</p>"); //$NON-NLS-1$
		assertEquals("<p>Frag</p>", fixture.source()); //$NON-NLS-1$
		String markup = fixture.designMarkup();
		// A fragment gets a synthetic html, HEAD and BODY marked mesynthetic in the design while
		// the source stays as written; an edit after the fragment lands inside that BODY.
		assertTrue(markup, markup.startsWith("<html mesynthetic=\"true\"><HEAD mesynthetic=\"true\">")); //$NON-NLS-1$
		assertTrue(markup, markup.contains("<BODY mesynthetic=\"true\"><p>Frag</p></BODY>")); //$NON-NLS-1$
		replace("</p>", "</p><i>x</i>"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(fixture.designMarkup().contains("<BODY mesynthetic=\"true\"><p>Frag</p><i>x</i></BODY>")); //$NON-NLS-1$
	}

	@Test
	public void sourceEditsReachTheDesign() throws Exception {
		open(PAGE);
		// The edits change text, an attribute value and an attribute name, then remove an
		// attribute and add and remove an element.
		replace("Hello", "Howdy"); //$NON-NLS-1$ //$NON-NLS-2$
		replace("\"a\"", "\"b\""); //$NON-NLS-1$ //$NON-NLS-2$
		replace("id", "lang"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(body(), body().startsWith("<body><p lang=\"b\">Howdy</p>")); //$NON-NLS-1$
		replace(" lang=\"b\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
		replace("World", "<em>new</em>World"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("<body><p>Howdy</p><div><em>new</em>World</div></body></html>", body().trim()); //$NON-NLS-1$
		replace("<p>Howdy</p>", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("<body><div><em>new</em>World</div></body></html>", body().trim()); //$NON-NLS-1$
		assertTrue(fixture.webDesigner.isSynchronized());
	}

	@Test
	public void aTagIsNotAppliedWhileBeingTyped() throws Exception {
		open(PAGE);
		// The offset just after World, before </div>; each character is then typed with its own
		// replace.
		int at = fixture.source().indexOf("World") + 5; //$NON-NLS-1$
		String typed = "<br/>"; //$NON-NLS-1$
		for (int i = 0; i < typed.length(); i++) {
			fixture.sourceDocument().replace(at + i, 0, typed.substring(i, i + 1));
			EditorFixture.spin(30);
			assertTrue(fixture.webDesigner.isSynchronized());
			// For i of 1 to 3 the source holds <b, <br and <br/, which are not yet a tag, so the
			// design must stay unchanged; only the closing > adds the br.
			if (i > 0 && i < typed.length() - 1) {
				assertTrue(body(), body().contains("<div>World</div>")); //$NON-NLS-1$
			}
		}
		assertTrue(body(), body().contains("<div>World<br></div>")); //$NON-NLS-1$
	}

	@Test
	public void selectionFollowsBothWays() throws Exception {
		open(PAGE);
		ITextViewer viewer = fixture.webDesigner.getSourceEditor().getTextViewer();
		viewer.setSelectedRange(fixture.source().indexOf("Hello") + 1, 3); //$NON-NLS-1$
		nsISelection selection = fixture.design().getSelection();
		EditorFixture.waitFor(() -> "ell".equals(selection.toString())); //$NON-NLS-1$
		assertEquals("Hello", selection.getAnchorNode().getNodeValue()); //$NON-NLS-1$

		// Offsets here are in the rendered text of the view, not in the source.
		int world = fixture.browser().getView().getText().indexOf("World"); //$NON-NLS-1$
		fixture.browser().select(world + 1, world + 4);
		EditorFixture.waitFor(() -> viewer.getSelectedRange().x == fixture.source().indexOf("World") + 1); //$NON-NLS-1$
		assertEquals(3, viewer.getSelectedRange().y);

		// a design caret in the synthetic html element, for which the source has no node
		open("<p>Frag</p>"); //$NON-NLS-1$
		ITextViewer fragmentViewer = fixture.webDesigner.getSourceEditor().getTextViewer();
		fragmentViewer.setSelectedRange(4, 2);
		EditorFixture.spin(400);
		nsIDOMRange range = fixture.design().createDOMRange();
		range.setStart(fixture.design().getDocument().getDocumentElement(), 0);
		fixture.design().setSelection(range);
		// The html element exists only in the design, so the source selection is expected to fall
		// back to offset 0.
		EditorFixture.waitFor(() -> fragmentViewer.getSelectedRange().x == 0);
	}

	@Test
	public void aDeferredStructureChangeIsRebuiltOnceChangesStop() throws Exception {
		open("<html><body><div></div></body></html>"); //$NON-NLS-1$
		nsIDOMElement div = fixture.designElement("div", 0); //$NON-NLS-1$
		// Adding a text node straight to the design DOM makes the design differ from the source.
		div.appendChild(fixture.design().getDocument().createTextNode("stale")); //$NON-NLS-1$
		DOMCoordinator coordinator = fixture.webDesigner.getDomCoordinator();
		// the change comes while a tag is still being typed
		coordinator.lastTextEvent = new DocumentEvent(new Document("<div><i"), 7, 0, ""); //$NON-NLS-1$ //$NON-NLS-2$
		// With lastTextEvent showing an unclosed <i at the end of its text, the rebuild is put
		// off: the stale text stays at first, and the wait expects the empty div once changes
		// stop.
		coordinator.syncDesignForSourceStructureModification(coordinator.getSourceNodeForDesignNode(div));
		// Cleared before the checks so the coordinator no longer sees a tag being typed.
		coordinator.lastTextEvent = null;
		assertTrue(body(), body().contains("<div>stale</div>")); //$NON-NLS-1$
		EditorFixture.waitFor(() -> body().contains("<div></div>")); //$NON-NLS-1$
	}

	@Test
	public void saveWritesTheSourceAndClearsDirty() throws Exception {
		open(PAGE);
		assertFalse(fixture.editor.isDirty());
		replace("Hello", "Bye"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(fixture.editor.isDirty());
		// doSave gets a null progress monitor; the file's UTF-8 text must then equal the source.
		fixture.editor.doSave(null);
		assertFalse(fixture.editor.isDirty());
		assertEquals(fixture.source(), new String(Files.readAllBytes(fixture.file.toPath()), StandardCharsets.UTF_8));
		assertTrue(fixture.source().contains("<p id=\"a\">Bye</p>")); //$NON-NLS-1$
	}

	@Test
	public void headAndBodyEditsUnsynchronizeTellOnceAndAClickResynchronizes() throws Exception {
		// Started first so that WebDesigner3Plugin.getDefault() has a plug-in to return.
		EditorFixture.workbench();
		IPreferenceStore store = WebDesigner3Plugin.getDefault().getPreferenceStore();
		store.setValue("resync.manually", true); //$NON-NLS-1$
		store.setValue("head.change.message.pref", ""); //$NON-NLS-1$ //$NON-NLS-2$
		answerDialogs();
		try {
			open(PAGE);
			// With manual resync on, the body attribute stays out of the design until a click, and
			// the dialog is expected once.
			replace("<body>", "<body bgcolor=\"red\">"); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(fixture.webDesigner.isSynchronized());
			EditorFixture.waitFor(() -> dialogs == 1);
			// Ticking the reminder box stores always, so the later head edit shows no second
			// dialog.
			assertEquals("always", store.getString("head.change.message.pref")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(body(), body().startsWith("<body><p")); //$NON-NLS-1$

			fixture.browser().click(fixture.browser().getView().getText().indexOf("Hello")); //$NON-NLS-1$
			EditorFixture.waitFor(() -> fixture.webDesigner.isSynchronized());
			assertTrue(body(), body().startsWith("<body bgcolor=\"red\"><p id=\"a\">Hello</p>")); //$NON-NLS-1$

			replace("<head>", "<head id=\"h\">"); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(fixture.webDesigner.isSynchronized());
			EditorFixture.spin(300);
			assertEquals(1, dialogs);
		} finally {
			// -1 stops the answering timer at its next run; the preferences go back to their
			// defaults.
			dialogs = -1;
			store.setToDefault("resync.manually"); //$NON-NLS-1$
			store.setToDefault("head.change.message.pref"); //$NON-NLS-1$
		}
	}

	/** Until dialogs is set to -1, ticks "don't remind" and presses OK on each head change dialog. */
	private void answerDialogs() {
		// Re-arms itself every 20 ms and answers each open shell whose title is the head change
		// dialog's.
		Display.getCurrent().timerExec(20, new Runnable() {
			public void run() {
				if (dialogs < 0) {
					return;
				}
				for (Shell shell : Display.getCurrent().getShells()) {
					if (Messages.SourceEditSystem_title_cant_sync_changes_for_node_dialog.equals(shell.getText())) {
						dialogs++;
						// The checkbox is ticked before the push button is pressed, so its state
						// is already set when the push button's listener runs.
						press(shell, SWT.CHECK);
						press(shell, SWT.PUSH);
					}
				}
				Display.getCurrent().timerExec(20, this);
			}
		});
	}

	private static void press(Control theControl, int theStyle) {
		if (theControl instanceof Button && (theControl.getStyle() & theStyle) != 0) {
			((Button) theControl).setSelection(true);
			// setSelection sends no Selection event in SWT, so the listeners are told by hand.
			theControl.notifyListeners(SWT.Selection, new Event());
		} else if (theControl instanceof Composite && !theControl.isDisposed()) {
			// Other live composites are searched recursively, so buttons nested inside the
			// dialog's areas are found.
			for (Control child : ((Composite) theControl).getChildren()) {
				press(child, theStyle);
			}
		}
	}
}
