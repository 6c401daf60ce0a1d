/*
 * Stand-in for the Eclipse workbench (host side): one workbench with one window, whose shell holds the
 * open editor, and one page; this object is all three. The host (the example and the tests) starts it
 * with start(Display), activates plug-ins with startPlugin, opens an editor at a time with openEditor
 * and runs runEventLoop until the window closes; closing the window closes the editor and stops the
 * plug-ins.
 */
package org.eclipse.ui.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.osgi.framework.BundleContext;

public class Workbench implements IWorkbench, IWorkbenchWindow, IWorkbenchPage {
	/** The id of the Properties view, the host's only view. */
	public static final String PROPERTY_SHEET = "org.eclipse.ui.views.PropertySheet"; //$NON-NLS-1$

	private static Workbench instance;

	private final Display display;
	private final Shell shell;
	private IEditorPart activeEditor;
	/** The composite the open editor is in. */
	private Composite editorParent;
	/** The started plug-ins with their bundle contexts. */
	private final Map plugins = new LinkedHashMap();
	private Shell viewShell;
	private IViewPart propertiesView;

	private final IBindingService bindingService = new IBindingService() {
		/**
		 * @return null: the host has no key bindings
		 */
		public Binding getPerfectMatch(TriggerSequence trigger) {
			return null;
		}
	};

	private Workbench(Display theDisplay) {
		display = theDisplay;
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 750);
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				shutdown();
			}
		});
		shell.open();
	}

	/**
	 * Starts the workbench on the display (the UI thread's) and opens its window; PlatformUI then
	 * answers it.
	 */
	public static Workbench start(Display display) {
		instance = new Workbench(display);
		return instance;
	}

	/**
	 * @return the workbench started last, or null
	 */
	public static Workbench getInstance() {
		return instance;
	}

	/**
	 * @return whether the window is still open
	 */
	public boolean isRunning() {
		return !shell.isDisposed();
	}

	/**
	 * Activates the plug-in: calls its start with the context of its bundle, the folder on the class
	 * path whose META-INF/MANIFEST.MF names the plug-in's class as Bundle-Activator. Closing the
	 * window stops it.
	 * 
	 * @return the bundle context given to the plug-in
	 */
	public BundleContext startPlugin(Plugin plugin) throws Exception {
		HostBundle bundle = HostBundle.forActivator(plugin.getClass().getClassLoader(), plugin.getClass().getName());
		plugin.start(bundle);
		plugins.put(plugin, bundle);
		return bundle;
	}

	/**
	 * @return the input for the file: a workspace file's input (IFileEditorInput) when the file is in
	 *         a project of the workspace (ResourcesPlugin), else a FileStoreEditorInput
	 */
	public static IEditorInput createEditorInput(File file) {
		IPath location = Path.fromOSString(file.getAbsolutePath());
		IFile workspaceFile = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(location);
		if (workspaceFile != null) {
			return new FileEditorInput(workspaceFile);
		}
		return new FileStoreEditorInput(EFS.getLocalFileSystem().getStore(location));
	}

	/**
	 * Opens the editor on the input in the window, closing the one open: gives it an editor site
	 * (with its own action bars), calls init and createPartControl, and makes it the active editor.
	 */
	public void openEditor(IEditorPart part, IEditorInput input) throws PartInitException {
		closeEditor(activeEditor);
		part.init(new EditorSite(new EditorSite.ActionBars()), input);
		editorParent = new Composite(shell, SWT.NONE);
		editorParent.setLayout(new FillLayout());
		part.createPartControl(editorParent);
		activeEditor = part;
		shell.setText(part.getTitle());
		shell.layout();
		part.setFocus();
	}

	/**
	 * Closes the open editor without saving it: disposes it, its controls and the Properties view.
	 */
	public void closeEditor(IEditorPart part) {
		if (part == null || part != activeEditor) {
			return;
		}
		if (viewShell != null) {
			viewShell.dispose();
		}
		part.dispose();
		editorParent.dispose();
		activeEditor = null;
	}

	/**
	 * Runs the event loop until the window is closed.
	 */
	public void runEventLoop() {
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private void shutdown() {
		closeEditor(activeEditor);
		List started = new ArrayList(plugins.keySet());
		for (int i = started.size() - 1; i >= 0; i--) {
			Plugin plugin = (Plugin) started.get(i);
			try {
				plugin.stop((BundleContext) plugins.get(plugin));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public IWorkbenchWindow getActiveWorkbenchWindow() {
		return shell.isDisposed() ? null : this;
	}

	public Display getDisplay() {
		return display;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return adapter == IBindingService.class ? adapter.cast(bindingService) : null;
	}

	/**
	 * @return null: the host offers no services
	 */
	public <T> T getService(Class<T> api) {
		return null;
	}

	public IWorkbenchPage getActivePage() {
		return this;
	}

	public Shell getShell() {
		return shell;
	}

	public IEditorPart getActiveEditor() {
		return activeEditor;
	}

	/**
	 * Shows the Properties view in a window of its own, with the page the active editor adapts to
	 * (IPropertySheetPage); closing the editor closes the view.
	 */
	public IViewPart showView(String viewId) throws PartInitException {
		if (!PROPERTY_SHEET.equals(viewId)) {
			throw new PartInitException("Could not create view: " + viewId); //$NON-NLS-1$
		}
		if (viewShell == null) {
			final IPropertySheetPage page = activeEditor == null ? null
					: activeEditor.getAdapter(IPropertySheetPage.class);
			viewShell = new Shell(shell, SWT.SHELL_TRIM | SWT.TOOL);
			viewShell.setText("Properties"); //$NON-NLS-1$
			viewShell.setLayout(new FillLayout());
			viewShell.setSize(420, 520);
			if (page != null) {
				page.createControl(viewShell);
			}
			viewShell.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					if (page != null) {
						page.dispose();
					}
					viewShell = null;
					propertiesView = null;
				}
			});
			propertiesView = new IViewPart() {
				public <T> T getAdapter(Class<T> adapter) {
					return adapter == IPropertySheetPage.class ? adapter.cast(page) : null;
				}
			};
			viewShell.layout();
			viewShell.open();
		}
		return propertiesView;
	}

	public IViewPart findView(String viewId) {
		return PROPERTY_SHEET.equals(viewId) ? propertiesView : null;
	}
}
