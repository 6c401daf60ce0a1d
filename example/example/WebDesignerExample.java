package example;

import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;
import com.privavik.eclipse.webdesigner3.editors.WebDesignerMultiPageEditor;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.Workbench;

/**
 * The host's part: starts the stand-in workbench, activates the plug-in, opens the Web Designer
 * editor on the page given as the first argument and runs until the window is closed.
 */
public class WebDesignerExample {

	/**
	 * @param args the path of the HTML or JSP page to open
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: WebDesignerExample PAGE"); //$NON-NLS-1$
			System.exit(2);
		}
		Display display = new Display();
		Workbench workbench = Workbench.start(display);
		workbench.startPlugin(new WebDesigner3Plugin());
		workbench.openEditor(new WebDesignerMultiPageEditor(), Workbench.createEditorInput(new File(args[0])));
		workbench.runEventLoop();
		display.dispose();
	}
}
