package com.privavik.eclipse.webdesigner3.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.webdesigner3.EditorFixture;
import com.privavik.eclipse.webdesigner3.action.PasteAction;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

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
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;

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
	public void deletionsAcrossNodesReachTheSourceOnce() throws Exception {
		open("page.html", "<html><body><p>abc<b>def</b>ghi<i>jkl</i></p><div>one</div></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		// from text right under the common ancestor into text nested below it
		List<String> removed = new ArrayList<String>();
		fixture.design().addEditorListener((IDesignEditorListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IDesignEditorListener.class }, (proxy, method, args) -> {
					if ("editorNodeRemoved".equals(method.getName())) { //$NON-NLS-1$
						removed.add(((DOMNodeRemovedEvent) args[0]).getTargetNode().getNodeName());
					}
					return "hashCode".equals(method.getName()) ? Integer.valueOf(System.identityHashCode(proxy)) : null; //$NON-NLS-1$
				}));
		fixture.browser().select(after("<p>a"), after("<i>j")); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.browser().typeKey((char) 127, SWT.DEL, 0);
		waitForSource("<p>a<i>kl</i></p><div>one</div>"); //$NON-NLS-1$
		assertEquals("[b, #text]", removed.toString()); //$NON-NLS-1$
		// from an element, at the offset of its text child, into that text
		nsIDOMElement div = fixture.designElement("div", 0); //$NON-NLS-1$
		nsIDOMRange range = fixture.design().createDOMRange();
		range.setStart(div, 0);
		range.setEnd(div.getFirstChild(), 2);
		fixture.design().setSelection(range);
		fixture.browser().typeKey((char) 127, SWT.DEL, 0);
		waitForSource("<p>a<i>kl</i></p><div>e</div>"); //$NON-NLS-1$
	}

	@Test
	public void ctrlBReachesTheSource() throws Exception {
		open("page.html", PAGE); //$NON-NLS-1$
		fixture.browser().select(after("Hello "), after("Hello world")); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.browser().typeKey('b', 'b', SWT.CTRL);
		waitForSource("<p>Hello <b>world</b></p>"); //$NON-NLS-1$
		assertTrue(fixture.designMarkup().contains("<p>Hello <b>world</b></p>")); //$NON-NLS-1$

		// a comment moved into the new element comes back to the source as it was
		fixture.close();
		open("comment.html", "<p>one<!-- a<b & c--d -->two</p>"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.browser().select(after("<p>o"), after("tw")); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.browser().typeKey('b', 'b', SWT.CTRL);
		waitForSource("<p>o<b>ne<!-- a<b & c--d -->tw</b>o</p>"); //$NON-NLS-1$
	}

	@Test
	public void pasteGoesThroughTheContentFilter() throws Exception {
		open("fragment.html", "<p>one two</p>"); //$NON-NLS-1$ //$NON-NLS-2$
		setClipboard("<em>new</em><script>var a = 1;</script><script>var b;</script>"); //$NON-NLS-1$
		fixture.browser().click(after("one ")); //$NON-NLS-1$
		new PasteAction(fixture.design()).run();
		waitForSource("<p>one <em>new</em><script>var a = 1;</script><script>var b;</script>two</p>"); //$NON-NLS-1$
		String design = fixture.designMarkup();
		assertTrue(design, design.contains("<p>one <em>new</em><wd3_script><!--var a = 1;--></wd3_script><wd3_script><!--var b;--></wd3_script>two</p>")); //$NON-NLS-1$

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
