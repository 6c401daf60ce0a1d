package com.privavik.eclipse.webdesigner3;

import com.privavik.eclipse.webdesigner3.design.MozillaEditor;
import com.privavik.eclipse.webdesigner3.editors.WebDesignerMultiPageEditor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.Workbench;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.xpcom.internal.XBrowser;

/**
 * Test helper: opens a page in the Web Designer editor the way the example does (stand-in
 * workbench, activated plug-in, editor opened by the host) and waits for both views to be in step.
 */
public class EditorFixture {
	private static Workbench workbench;

	public final File file;
	public final WebDesignerMultiPageEditor editor = new WebDesignerMultiPageEditor();
	public WebDesigner3 webDesigner;

	private EditorFixture(File theFile) {
		file = theFile;
	}

	/** The workbench and the activated plug-in, started once per test run. */
	public static Workbench workbench() throws Exception {
		if (workbench == null) {
			workbench = Workbench.start(Display.getDefault());
			workbench.startPlugin(new WebDesigner3Plugin());
		}
		return workbench;
	}

	/** Writes a file, creating its folders. */
	public static File write(File theFile, String theText) throws Exception {
		theFile.getParentFile().mkdirs();
		Files.write(theFile.toPath(), theText.getBytes(StandardCharsets.UTF_8));
		return theFile;
	}

	/** Opens the page and waits until source and design are synchronized. */
	public static EditorFixture open(File thePage) throws Exception {
		EditorFixture fixture = new EditorFixture(thePage);
		workbench().openEditor(fixture.editor, Workbench.createEditorInput(thePage));
		fixture.webDesigner = fixture.editor.getWebDesigner();
		waitFor(() -> fixture.webDesigner.isSynchronized());
		return fixture;
	}

	public void close() {
		workbench.closeEditor(editor);
		spin(50);
	}

	public IDocument sourceDocument() {
		return webDesigner.getSourceEditor().getTextViewer().getDocument();
	}

	public String source() {
		return sourceDocument().get();
	}

	public MozillaEditor design() {
		return webDesigner.getDesignEditSystem().getMozillaEditor();
	}

	/** The design engine's stand-in browser, which simulates keys, clicks, selections and drops. */
	public XBrowser browser() {
		return (XBrowser) design().getWebBrowser();
	}

	/** The design document's markup. */
	public String designMarkup() {
		spin(20);
		return browser().getMarkup();
	}

	public nsIDOMElement designElement(String theTagName, int theIndex) {
		return (nsIDOMElement) design().getDocument().getElementsByTagName(theTagName).item(theIndex);
	}

	/** Runs the event loop for the given time. */
	public static void spin(long theMillis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + theMillis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(5, () -> { });
				display.sleep();
			}
		}
	}

	/** Runs the event loop until the condition holds, failing after five seconds. */
	public static void waitFor(BooleanSupplier theCondition) {
		long end = System.currentTimeMillis() + 5000;
		while (!theCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time"); //$NON-NLS-1$
			}
			spin(10);
		}
	}
}
