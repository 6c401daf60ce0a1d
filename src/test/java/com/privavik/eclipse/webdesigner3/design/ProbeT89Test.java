package com.privavik.eclipse.webdesigner3.design;

import com.privavik.eclipse.webdesigner3.EditorFixture;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProbeT89Test {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void probe() throws Exception {
		File page = EditorFixture.write(new File(folder.getRoot(), "site/page.html"), "<html><body><p>Hello world</p><div>one <i>two</i> three</div></body></html>");
		EditorFixture f = EditorFixture.open(page);
		try {
			EditorFixture.spin(100); System.out.println("VIEW[" + f.browser().getView().getText() + "]");
			System.out.println("MARKUP[" + f.designMarkup() + "]");
			File p2 = EditorFixture.write(new File(folder.getRoot(), "site/frag.html"), "<p>one</p>");
			EditorFixture g = EditorFixture.open(p2);
			EditorFixture.spin(100); System.out.println("MARKUP2[" + g.designMarkup() + "]"); System.out.println("VIEW2[" + g.browser().getView().getText() + "]");
			g.close();
		} finally {
			f.close();
		}
	}
}
