/*
 * Stand-in for the Eclipse workbench (host side): one workbench with one window, whose shell holds the
 * editor area, and one page; this object is all three. The host (the example and the tests) starts it
 * with start(Display), activates plug-ins with startPlugin, opens editors with openEditor and runs
 * runEventLoop until the window closes; closing the window closes the editors and stops the plug-ins.
 */
package org.eclipse.ui.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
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
import org.eclipse.ui.services.IEvaluationService;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.osgi.framework.BundleContext;

public class Workbench implements IWorkbench, IWorkbenchWindow, IWorkbenchPage {
	/** The id of the Properties view, the host's only view. */
	public static final String PROPERTY_SHEET = "org.eclipse.ui.views.PropertySheet"; //$NON-NLS-1$

	private static Workbench instance;

	private final Display display;
	private final Shell shell;
	private final Composite editorArea;
	private final StackLayout editorStack = new StackLayout();
	/** The open editors, oldest first, with the composite each one is in. */
	private final Map editors = new LinkedHashMap();
	private IEditorPart activeEditor;
	/** The started plug-ins with their bundle contexts. */
	private final Map plugins = new LinkedHashMap();
	private final List bindings = new ArrayList();
	private Shell viewShell;
	private IViewPart propertiesView;
	private IEditorPart propertiesViewEditor;

	private final IBindingService bindingService = new IBindingService() {
		public Binding getPerfectMatch(TriggerSequence trigger) {
			for (Iterator i = bindings.iterator(); i.hasNext();) {
				Binding binding = (Binding) i.next();
				if (binding.getTriggerSequence().equals(trigger)) {
					return binding;
				}
			}
			return null;
		}
	};

	private final IEvaluationService evaluationService = new IEvaluationService() {
		public IEvaluationContext getCurrentState() {
			EvaluationContext state = new EvaluationContext(null, Collections.EMPTY_LIST);
			state.addVariable("activeWorkbenchWindow", Workbench.this); //$NON-NLS-1$
			state.addVariable("activeShell", shell); //$NON-NLS-1$
			if (activeEditor != null) {
				state.addVariable("activeEditor", activeEditor); //$NON-NLS-1$
				state.addVariable("activePart", activeEditor); //$NON-NLS-1$
			}
			return state;
		}
	};

	private Workbench(Display theDisplay) {
		display = theDisplay;
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 750);
		editorArea = new Composite(shell, SWT.NONE);
		editorArea.setLayout(editorStack);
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
	 * Stops a plug-in started by startPlugin (closing the window stops those still started).
	 */
	public void stopPlugin(Plugin plugin) throws Exception {
		HostBundle bundle = (HostBundle) plugins.remove(plugin);
		if (bundle != null) {
			plugin.stop(bundle);
		}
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
	 * Opens the editor on the input in the editor area: gives it an editor site (with its own action
	 * bars), calls init and createPartControl, and makes it the active editor.
	 */
	public void openEditor(IEditorPart part, IEditorInput input) throws PartInitException {
		part.init(new EditorSite(this, new EditorSite.ActionBars()), input);
		Composite parent = new Composite(editorArea, SWT.NONE);
		parent.setLayout(new FillLayout());
		part.createPartControl(parent);
		editors.put(part, parent);
		activate(part);
	}

	private void activate(IEditorPart part) {
		activeEditor = part;
		editorStack.topControl = (Control) editors.get(part);
		editorArea.layout();
		shell.setText(part == null ? "" : part.getTitle()); //$NON-NLS-1$
		if (part != null) {
			part.setFocus();
		}
	}

	/**
	 * Closes the editor without saving it: disposes it and its controls; the editor opened before it
	 * becomes the active one.
	 */
	public void closeEditor(IEditorPart part) {
		Composite parent = (Composite) editors.remove(part);
		if (parent == null) {
			return;
		}
		if (viewShell != null && propertiesViewEditor == part) {
			viewShell.dispose();
		}
		part.dispose();
		parent.dispose();
		if (part == activeEditor) {
			IEditorPart last = null;
			for (Iterator i = editors.keySet().iterator(); i.hasNext();) {
				last = (IEditorPart) i.next();
			}
			activate(last);
		}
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

	/**
	 * Closes the window: closes the editors and stops the plug-ins.
	 */
	public void close() {
		if (!shell.isDisposed()) {
			shell.dispose();
		}
	}

	private void shutdown() {
		if (viewShell != null) {
			viewShell.dispose();
		}
		List open = new ArrayList(editors.keySet());
		editors.clear();
		activeEditor = null;
		for (int i = open.size() - 1; i >= 0; i--) {
			((IEditorPart) open.get(i)).dispose();
		}
		List started = new ArrayList(plugins.keySet());
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				stopPlugin((Plugin) started.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Makes the key binding known to IBindingService.getPerfectMatch.
	 */
	public void addBinding(Binding binding) {
		bindings.add(binding);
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

	public <T> T getService(Class<T> api) {
		return api == IEvaluationService.class ? api.cast(evaluationService) : null;
	}

	public IWorkbenchPage getActivePage() {
		return this;
	}

	public Shell getShell() {
		return shell;
	}

	public IWorkbench getWorkbench() {
		return this;
	}

	public IEditorPart getActiveEditor() {
		return activeEditor;
	}

	/**
	 * Shows the Properties view in a window of its own, with the page the active editor adapts to
	 * (IPropertySheetPage); the view is made again when another editor has become active.
	 */
	public IViewPart showView(String viewId) throws PartInitException {
		if (!PROPERTY_SHEET.equals(viewId)) {
			throw new PartInitException("Could not create view: " + viewId); //$NON-NLS-1$
		}
		if (viewShell != null && propertiesViewEditor != activeEditor) {
			viewShell.dispose();
		}
		if (viewShell == null) {
			final IPropertySheetPage page = activeEditor == null ? null
					: (IPropertySheetPage) activeEditor.getAdapter(IPropertySheetPage.class);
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
					propertiesViewEditor = null;
				}
			});
			propertiesView = new IViewPart() {
				public <T> T getAdapter(Class<T> adapter) {
					return adapter == IPropertySheetPage.class ? adapter.cast(page) : null;
				}
			};
			propertiesViewEditor = activeEditor;
			viewShell.layout();
			viewShell.open();
		}
		return propertiesView;
	}

	public IViewPart findView(String viewId) {
		return PROPERTY_SHEET.equals(viewId) ? propertiesView : null;
	}
}
