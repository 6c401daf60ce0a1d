package com.privavik.eclipse.webdesigner3.preview.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.webdesigner3.preview.WebDesignerJSPInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.aonir.fuzzyxml.FuzzyXMLElement;
import jp.aonir.fuzzyxml.FuzzyXMLNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Struts preview converters over a web project whose struts-config.xml names its message
 * resources.
 */
public class StrutsConvertersTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private WebDesignerJSPInfo info;

	private File root;

	@Before
	public void setUp() throws Exception {
		root = folder.getRoot();
		write("WEB-INF/struts-config.xml", "<struts-config><message-resources parameter=\"app.Messages\"/></struts-config>"); //$NON-NLS-1$ //$NON-NLS-2$
		write("WEB-INF/classes/app/Messages.properties", "msg.hello=Hello\ncolor.red=Red\nimg.logo=/logo.gif\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "img.alt=The logo\nimg.page=/pages/page.gif\n"); //$NON-NLS-1$
		write("WEB-INF/classes/ApplicationResources.properties", "msg.hello=Not read\n"); //$NON-NLS-1$ //$NON-NLS-2$
		info = new WebDesignerJSPInfo(new File(root, "pages/a.jsp")); //$NON-NLS-1$
	}

	private void write(String thePath, String theText) throws Exception {
		File file = new File(root, thePath);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), theText.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static Map attrs(String... theNamesAndValues) {
		Map map = new LinkedHashMap();
		for (int i = 0; i < theNamesAndValues.length; i += 2) {
			map.put(theNamesAndValues[i], theNamesAndValues[i + 1]);
		}
		return map;
	}

	private String img(String... theNamesAndValues) {
		return new StrutsImageConverter().process(attrs(theNamesAndValues), new FuzzyXMLNode[0], info);
	}

	@Test
	public void convertersTranslateThroughTheMessageResources() {
		FuzzyXMLNode[] none = new FuzzyXMLNode[0];
		assertEquals("Hello", new StrutsMessageConverter().process(attrs("key", "msg.hello"), none, info)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertNull(new StrutsMessageConverter().process(attrs("key", "msg.none"), none, info)); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new StrutsOptionConverter().process(attrs("value", "r", "key", "color.red"), none, info) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.endsWith(">Red</option>")); //$NON-NLS-1$
		assertEquals("<option value=\"g\">Green</option>", new StrutsOptionConverter().process( //$NON-NLS-1$
				attrs("value", "g"), new FuzzyXMLNode[] { () -> "Green" }, info)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		FuzzyXMLElement option = () -> "<option>Blue</option>"; //$NON-NLS-1$
		assertEquals("<select name=\"color\" class=\"big\" title=\"Red\"><option>Blue</option></select>", //$NON-NLS-1$
				new StrutsSelectConverter("select").process(attrs("name", "form", "property", "color", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						"styleClass", "big", "title", "Tip", "titleKey", "color.red"), new FuzzyXMLNode[] { option }, info)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertEquals("{user:email}", new StrutsWriteConverter().process(attrs("name", "user", "property", "email"), none, info)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals("<img border=\"0\" alt=\"The logo\" src=\"/logo.gif\"></img>", //$NON-NLS-1$
				img("srcKey", "img.logo", "altKey", "img.alt", "border", "0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	@Test
	public void imageKeysWinOverLiteralsAndPageOverSrc() {
		String webRoot = root.toURI().toASCIIString();
		assertEquals("<img alt=\"The logo\" src=\"/logo.gif\"></img>", //$NON-NLS-1$
				img("alt", "Literal", "altKey", "img.alt", "src", "x.gif", "srcKey", "img.logo")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		// a key that resolves to nothing leaves alt out, even beside a literal
		assertEquals("<img src=\"" + webRoot + "pages/x.gif\"></img>", //$NON-NLS-1$ //$NON-NLS-2$
				img("altKey", "img.none", "alt", "Literal", "src", "y.gif", "page", "/pages/x.gif")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		assertEquals("<img src=\"" + webRoot + "pages/page.gif\"></img>", //$NON-NLS-1$ //$NON-NLS-2$
				img("srcKey", "img.logo", "pageKey", "img.page", "page", "/x.gif")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertEquals("<img src=\"y.gif\"></img>", img("src", "y.gif")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
