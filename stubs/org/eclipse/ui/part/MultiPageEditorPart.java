/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.part.MultiPageEditorPart: an editor whose pages
 * (controls or nested editors) are the tabs of a CTabFolder.
 */
package org.eclipse.ui.part;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.EditorSite;

public abstract class MultiPageEditorPart extends EditorPart {
	private CTabFolder container;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
	}

	/**
	 * Creates the tab folder and the pages, and shows the first page.
	 */
	public void createPartControl(Composite parent) {
		container = new CTabFolder(parent, SWT.BOTTOM | SWT.FLAT);
		container.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				pageChange(container.indexOf((CTabItem) e.item));
			}
		});
		createPages();
		if (getPageCount() > 0 && getActivePage() == -1) {
			setActivePage(0);
		}
	}

	/**
	 * Adds the pages (addPage) to the container.
	 */
	protected abstract void createPages();

	/**
	 * @return the composite the page controls are created in
	 */
	protected Composite getContainer() {
		return container;
	}

	/**
	 * Adds a page showing the control (a child of getContainer()).
	 * 
	 * @return the page index
	 */
	public int addPage(Control control) {
		int index = getPageCount();
		new CTabItem(container, SWT.NONE, index).setControl(control);
		return index;
	}

	/**
	 * Adds a page showing the nested editor, which gets its own site sharing this editor's action
	 * bars.
	 * 
	 * @return the page index
	 */
	public int addPage(IEditorPart editor, IEditorInput input) throws PartInitException {
		editor.init(new EditorSite(getEditorSite().getActionBars()), input);
		Composite page = new Composite(container, SWT.NONE);
		page.setLayout(new FillLayout());
		editor.createPartControl(page);
		int index = addPage(page);
		container.getItem(index).setData(editor);
		return index;
	}

	protected void setPageText(int pageIndex, String text) {
		container.getItem(pageIndex).setText(text);
	}

	/**
	 * @return the index of the shown page, or -1
	 */
	public int getActivePage() {
		return container.getSelectionIndex();
	}

	/**
	 * Shows the page.
	 */
	public void setActivePage(int pageIndex) {
		container.setSelection(pageIndex);
		pageChange(pageIndex);
	}

	/**
	 * Called when the shown page changes: gives the new page the focus.
	 */
	protected void pageChange(int newPageIndex) {
		setFocus();
	}

	protected int getPageCount() {
		return container.getItemCount();
	}

	protected Control getControl(int pageIndex) {
		return container.getItem(pageIndex).getControl();
	}

	/**
	 * @return the nested editor of the page, or null for a control page
	 */
	protected IEditorPart getEditor(int pageIndex) {
		return (IEditorPart) container.getItem(pageIndex).getData();
	}

	/**
	 * Gives the shown page (its nested editor or its control) the focus.
	 */
	public void setFocus() {
		int index = getActivePage();
		if (index == -1) {
			return;
		}
		if (getEditor(index) != null) {
			getEditor(index).setFocus();
		} else {
			getControl(index).setFocus();
		}
	}

	/**
	 * @return whether a nested editor is dirty
	 */
	public boolean isDirty() {
		for (int i = 0; i < getPageCount(); i++) {
			if (getEditor(i) != null && getEditor(i).isDirty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Disposes the nested editors.
	 */
	public void dispose() {
		for (int i = 0; container != null && !container.isDisposed() && i < getPageCount(); i++) {
			if (getEditor(i) != null) {
				getEditor(i).dispose();
			}
		}
		super.dispose();
	}
}
