package com.privavik.eclipse.webdesigner3.editors;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;
import com.privavik.eclipse.webdesigner3.properties.WebDesignerPropertiesPage;
import com.privavik.eclipse.webdesigner3.toolbar.EmbeddedToolfolderManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

/**
 * The Web Designer editor: a Design page (the design view with the palette beside it), shown only
 * where the platform supports it, and a Source page. Both show the same document and are kept in
 * step by the WebDesigner3 instance this editor holds.
 */
public class WebDesignerMultiPageEditor extends MultiPageEditorPart {

	private static final String PREF_SHOW_DESIGN_UNAVAILABLE = "show.design.unavailable"; //$NON-NLS-1$

	private WebDesigner3 webDesigner;
	private int designPageIndex = -1;
	private IPropertySheetPage propertiesPage;

	/**
	 * Creates the web designer for the input.
	 */
	public void init(IEditorSite theSite, IEditorInput theInput) throws PartInitException {
		super.init(theSite, theInput);
		setPartName(theInput.getName());
		webDesigner = new WebDesigner3();
		webDesigner.init(this);
	}

	/**
	 * Adds the Design page (when the platform supports it) and the Source page, puts the palette
	 * beside the design view, points the undo and redo handlers at the source editor, and
	 * synchronizes the two pages. Synchronizing loads the design document and waits until the
	 * design view reports it loaded (MozillaEditor.loadURL).
	 */
	protected void createPages() {
		Composite designPage = null;
		if (WebDesigner3.isSupportedPlatform(true)) {
			designPage = new Composite(getContainer(), SWT.NONE);
			GridLayout layout = new GridLayout(2, false);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			layout.horizontalSpacing = 0;
			designPage.setLayout(layout);
			webDesigner.createVisualEditor(designPage);
			designPageIndex = addPage(designPage);
			setPageText(designPageIndex, Messages.WebDesignerMultiPageEditor_page_design);
		}

		StructuredTextEditor sourceEditor = webDesigner.getSourceEditor();
		try {
			int sourcePageIndex = addPage(sourceEditor, getEditorInput());
			setPageText(sourcePageIndex, Messages.WebDesignerMultiPageEditor_page_source);
		} catch (PartInitException ex) {
			WebDesigner3Plugin.getDefault().log(ex.getMessage(), ex);
			return;
		}
		sourceEditor.addPropertyListener(new IPropertyListener() {
			public void propertyChanged(Object theSource, int thePropertyId) {
				if (thePropertyId == IEditorPart.PROP_DIRTY) {
					firePropertyChange(IEditorPart.PROP_DIRTY);
				}
			}
		});
		IActionBars actionBars = getEditorSite().getActionBars();
		actionBars.setGlobalActionHandler("undo", sourceEditor.getAction("undo")); //$NON-NLS-1$ //$NON-NLS-2$
		actionBars.setGlobalActionHandler("redo", sourceEditor.getAction("redo")); //$NON-NLS-1$ //$NON-NLS-2$
		actionBars.updateActionBars();

		if (isDesignViewAvailable()) {
			// The palette reads the source editor's input (JSP or not), so it comes after that page.
			showEmbeddedElementToolbar(designPage);
			webDesigner.setSynchronized(true);
			webDesigner.getToolFolderManager().update();
		}
	}

	private boolean isDesignViewAvailable() {
		MozillaEditor mozillaEditor = webDesigner.getDesignEditSystem().getMozillaEditor();
		return mozillaEditor != null && !mozillaEditor.isDisposed();
	}

	/**
	 * Gives the design view the focus when the Design page is shown.
	 */
	protected void pageChange(int theNewPageIndex) {
		super.pageChange(theNewPageIndex);
		if (theNewPageIndex == designPageIndex) {
			webDesigner.setDesignFocus();
			if (webDesigner.getToolFolderManager() != null) {
				webDesigner.getToolFolderManager().update();
			}
		}
	}

	/**
	 * @return the web designer of this editor
	 */
	public WebDesigner3 getWebDesigner() {
		return webDesigner;
	}

	/**
	 * Saves the Source page's document.
	 */
	public void doSave(IProgressMonitor theMonitor) {
		webDesigner.doSave(theMonitor);
	}

	/**
	 * Save As is not supported.
	 */
	public void doSaveAs() {
	}

	/**
	 * @return false
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Reverts the source editor to the saved file, then rebuilds the design view from it.
	 */
	public void doRevertToSaved() {
		webDesigner.getSourceEditor().doRevertToSaved();
		if (isDesignViewAvailable()) {
			webDesigner.refreshSynchronization();
		}
	}

	/**
	 * Answers the properties page of the design selection for IPropertySheetPage.
	 */
	public Object getAdapter(Class theAdapter) {
		if (theAdapter == IPropertySheetPage.class) {
			if (propertiesPage == null) {
				propertiesPage = new WebDesignerPropertiesPage(webDesigner);
			}
			return propertiesPage;
		}
		return super.getAdapter(theAdapter);
	}

	/**
	 * @return whether the plug-in's debug option is on
	 */
	public boolean isDebugging() {
		return WebDesigner3Plugin.DEBUG;
	}

	/**
	 * Shows the palette in the design page and hands it to the web designer.
	 * 
	 * @param theDesignPage
	 *            the composite holding the design view
	 */
	public void showEmbeddedElementToolbar(Composite theDesignPage) {
		webDesigner.setToolFolderManager(new EmbeddedToolfolderManager(theDesignPage, webDesigner));
		theDesignPage.layout();
	}

	/**
	 * Removes the palette, if shown.
	 */
	public void disposePalette() {
		EmbeddedToolfolderManager palette = webDesigner.getToolFolderManager();
		if (palette != null) {
			palette.dispose();
			webDesigner.setToolFolderManager(null);
		}
	}

	/**
	 * Disposes the palette, the web designer and then the pages.
	 */
	public void dispose() {
		disposePalette();
		webDesigner.dispose();
		super.dispose();
		webDesigner.postDispose();
	}

	/**
	 * Tells the user, later on the display thread, that the design view cannot be shown, unless
	 * the user asked not to be told again.
	 */
	public static void warnUserAboutDesignUnavailable() {
		final IPreferenceStore store = WebDesigner3Plugin.getDefault().getPreferenceStore();
		if (MessageDialogWithToggle.ALWAYS.equals(store.getString(PREF_SHOW_DESIGN_UNAVAILABLE))) {
			return;
		}
		SWTUtil.postOnDisplayQueue(new Runnable() {
			public void run() {
				MessageDialogWithToggle.openWarning(UIUtil.getActiveShell(),
						Messages.DesignEditSystem_design_mode_unavailable_title,
						Messages.WebDesigner3Plugin_dialog_browserCheck_message,
						Messages.WebDesignerMultiPageEditor_check_do_not_show_warning_again, false,
						store, PREF_SHOW_DESIGN_UNAVAILABLE);
			}
		});
	}
}
