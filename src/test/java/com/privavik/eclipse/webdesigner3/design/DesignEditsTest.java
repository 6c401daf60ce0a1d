package com.privavik.eclipse.webdesigner3.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.webdesigner3.EditorFixture;
import com.privavik.eclipse.webdesigner3.action.PasteAction;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.interfaces.nsIDOMNode;

/**
 * Edits made in the design view (keys, paste, file drop) reach the source.
 */
public class DesignEditsTest {
	private static final String PAGE = "<html><body><p>Hello world</p><div>one <i>two</i> three</div></body></html>"; //$NON-NLS-1$

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EditorFixture fixture;

	@After
	public void close() {
		if (fixture != null) {
			fixture.close();
		}
	}

	private void open(String theName, String theText) throws Exception {
		fixture = EditorFixture.open(EditorFixture.write(new File(folder.getRoot(), theName), theText));
	}

	/** The view offset just after theText. */
	private int after(String theText) {
		return fixture.browser().getMarkup().indexOf(theText) + theText.length();
	}

	private void waitForSource(final String theText) {
		try {
			EditorFixture.waitFor(() -> fixture.source().contains(theText));
		} catch (AssertionError e) {
			assertEquals(theText, fixture.source());
		}
	}

	@Test
	public void typingAndDeletingReachTheSource() throws Exception {
		open("page.html", PAGE); //$NON-NLS-1$
		fixture.browser().click(after("Hello")); //$NON-NLS-1$
		fixture.browser().typeKey('X', 'x', SWT.SHIFT);
		fixture.browser().typeKey('y', 'y', 0);
		waitForSource("<p>HelloXy world</p>"); //$NON-NLS-1$
		fixture.browser().typeKey('\b', SWT.BS, 0);
		waitForSource("<p>HelloX world</p>"); //$NON-NLS-1$
		// a selection from "one" into "three" across the i element
		fixture.browser().select(after("<div>on"), after("</i> th")); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.browser().typeKey((char) 127, SWT.DEL, 0);
		waitForSource("<div>onree</div>"); //$NON-NLS-1$
		assertTrue(fixture.designMarkup().contains("<div>onree</div>")); //$NON-NLS-1$
	}

	@Test
	public void ctrlBReachesTheSource() throws Exception {
		open("page.html", PAGE); //$NON-NLS-1$
		fixture.browser().select(after("Hello "), after("Hello world")); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.browser().typeKey('b', 'b', SWT.CTRL);
		waitForSource("<p>Hello <b>world</b></p>"); //$NON-NLS-1$
		assertTrue(fixture.designMarkup().contains("<p>Hello <b>world</b></p>")); //$NON-NLS-1$
	}

	@Test
	public void pasteGoesThroughTheContentFilter() throws Exception {
		open("fragment.html", "<p>one two</p>"); //$NON-NLS-1$ //$NON-NLS-2$
		setClipboard("<em>new</em><script>var a = 1;</script>"); //$NON-NLS-1$
		fixture.browser().click(after("one ")); //$NON-NLS-1$
		new PasteAction(fixture.design()).run();
		waitForSource("<p>one <em>new</em><script>var a = 1;</script>two</p>"); //$NON-NLS-1$
		String design = fixture.designMarkup();
		assertTrue(design, design.contains("<p>one <em>new</em><wd3_script><!--var a = 1;--></wd3_script>two</p>")); //$NON-NLS-1$

		// an insertion point in the design's synthetic head: no node up to the document has a source node
		nsIDOMNode[] point = { fixture.designElement("head", 0) }; //$NON-NLS-1$
		boolean[] go = { true };
		nsIDOMNode[] fragment = { fixture.design().getDocument().createElement("em") }; //$NON-NLS-1$
		new MozillaEditorContentFilter(fixture.webDesigner.getDomCoordinator(), fixture.design()).notifyOfInsertion(
				"text/html", null, fixture.design().getDocument(), false, fragment, fragment, new int[1], fragment, //$NON-NLS-1$
				new int[1], point, new int[1], go);
		assertFalse(go[0]);
	}

	@Test
	public void droppedImageFileGetsARelativeSrc() throws Exception {
		open("site/page.html", PAGE); //$NON-NLS-1$
		File image = EditorFixture.write(new File(folder.getRoot(), "images/pic.png"), "png"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.browser().drop(new String[] { image.getPath() }, after("Hello world</p>")); //$NON-NLS-1$
		waitForSource("<p>Hello world</p><img src=\"../images/pic.png\" alt=\"pic.png\">"); //$NON-NLS-1$
		EditorFixture.waitFor(() -> fixture.designElement("img", 0) != null); //$NON-NLS-1$
		assertEquals("../images/pic.png", fixture.designElement("img", 0).getAttribute("src")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static void setClipboard(String theHtml) {
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			clipboard.setContents(new Object[] { theHtml, theHtml },
					new Transfer[] { HTMLTransfer.getInstance(), TextTransfer.getInstance() });
		} finally {
			clipboard.dispose();
		}
	}
}
