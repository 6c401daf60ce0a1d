package com.privavik.eclipse.webdesigner3;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebDesigner3Test {
	private static final String PAGE = "<html><head><title>T</title></head><body><p id=\"a\">Hello</p><div>World</div></body></html>"; //$NON-NLS-1$

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EditorFixture fixture;

	private EditorFixture open(String theText) throws Exception {
		fixture = EditorFixture.open(EditorFixture.write(new File(folder.getRoot(), "page.html"), theText)); //$NON-NLS-1$
		return fixture;
	}

	@After
	public void close() {
		if (fixture != null) {
			fixture.close();
		}
	}

	@Test
	public void explore() throws Exception {
		EditorFixture f = open(PAGE);
		System.out.println("MARKUP " + f.designMarkup());
		int at = f.source().indexOf("</div>");
		String typed = "<span>x</span>";
		for (int i = 0; i < typed.length(); i++) {
			f.sourceDocument().replace(at + i, 0, typed.substring(i, i + 1));
			EditorFixture.spin(30);
			System.out.println("TYPED " + typed.substring(0, i + 1) + " sync=" + f.webDesigner.isSynchronized() + " " + f.browser().getMarkup());
		}
		EditorFixture.spin(1600);
		System.out.println("AFTER " + f.designMarkup());
	}
}
