package com.privavik.eclipse.webdesigner3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.webdesigner3.util.XPCOMUtil;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mozilla.interfaces.nsIDOMElement;

/**
 * A JSP page with Struts, unknown and jsp: tags in a small web project: design names, classes and
 * bindings, and edits from either view keeping the real tags.
 */
public class DOMCoordinatorJSPTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void strutsTagsShowUnderDesignNamesAndEditsKeepTheRealTags() throws Exception {
		File root = folder.getRoot();
		EditorFixture.write(new File(root, "WEB-INF/tld/struts-html.tld"), "<?xml version=\"1.0\"?>\n<taglib>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<uri>http://struts.apache.org/tags-html</uri><tag><name>form</name></tag>" //$NON-NLS-1$
				+ "<tag><name>text</name></tag><tag><name>img</name></tag></taglib>\n"); //$NON-NLS-1$
		// the directive names the descriptor by path: its <uri> makes prefix s the Struts html library
		File page = EditorFixture.write(new File(root, "pages/a.jsp"), //$NON-NLS-1$
				"<%@ taglib uri=\"/WEB-INF/tld/struts-html.tld\" prefix=\"s\" %>\n<html><body>" //$NON-NLS-1$
				+ "<s:form action=\"/save\"><s:text property=\"name\" class=\"big\"/><s:img page=\"/logo.gif\"/></s:form>" //$NON-NLS-1$
				+ "<x:foo a=\"1\"/><jsp:include page=\"b.jsp\"/></body></html>\n"); //$NON-NLS-1$
		EditorFixture fixture = EditorFixture.open(page);
		try {
			nsIDOMElement form = fixture.designElement("div", 0); //$NON-NLS-1$
			assertEquals("s:form", form.getAttribute("wd3_tagname")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("wd3_htmlform", form.getAttribute("class")); //$NON-NLS-1$ //$NON-NLS-2$
			nsIDOMElement text = XPCOMUtil.getDOMElement(form.getFirstChild());
			assertTrue(text.getTagName(), text.getTagName().matches("stext\\d+")); //$NON-NLS-1$
			assertEquals("s:text", text.getAttribute("wd3_tagname")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(text.getAttribute("class").startsWith("big wd3_htmltext")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("resizer", text.getAttribute("wd3_selection_help")); //$NON-NLS-1$ //$NON-NLS-2$
			nsIDOMElement img = XPCOMUtil.getDOMElement(text.getNextSibling());
			assertEquals("wd3_htmlimg", img.getAttribute("class")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(img.getAttribute("style"), img.getAttribute("style").endsWith("#renderedImage)")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			nsIDOMElement unknown = fixture.designElement("div", 1); //$NON-NLS-1$
			assertEquals("x:foo", unknown.getAttribute("wd3_tagname")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("wd3_unsupported", unknown.getAttribute("class")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("wd3_jspinclude", XPCOMUtil.getDOMElement(unknown.getNextSibling()).getAttribute("class")); //$NON-NLS-1$ //$NON-NLS-2$

			// the static bindings style sheet the design links, with BINDINGS_URL replaced
			String css = new String(Files.readAllBytes(new File(new URI(
					fixture.designElement("link", 0).getAttribute("href"))).toPath()), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertTrue(css.contains(".wd3_htmltext")); //$NON-NLS-1$
			assertFalse(css.contains("BINDINGS_URL")); //$NON-NLS-1$

			// a design attribute change goes to the real tag, without the design classes
			text.setAttribute("size", "20"); //$NON-NLS-1$ //$NON-NLS-2$
			EditorFixture.waitFor(() -> fixture.source().contains("<s:text property=\"name\" class=\"big\" size=\"20\"/>")); //$NON-NLS-1$
			assertTrue(fixture.source().contains("<s:form action=\"/save\">")); //$NON-NLS-1$

			// typing in the source inside the tag reaches the design
			fixture.sourceDocument().replace(fixture.source().indexOf(" class=\"big\""), 0, " maxlength=\"5\""); //$NON-NLS-1$ //$NON-NLS-2$
			EditorFixture.waitFor(() -> "5".equals(XPCOMUtil.getDOMElement( //$NON-NLS-1$
					fixture.designElement("div", 0).getFirstChild()).getAttribute("maxlength"))); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			fixture.close();
		}
	}
}
