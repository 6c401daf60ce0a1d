/*
 * Builds a vertical palette of tool items, each carrying one action, and keeps it in step with the
 * design view. The constructor fills the bar through addItem, attaches one drag source to the
 * whole bar, and registers as a design editor listener. That listener only reacts to selection
 * changes and finished edits, and it schedules update asynchronously. update reads each item's
 * action back from the item data. dispose must be called to unregister the listener and free the
 * images this class created.
 */
package com.privavik.eclipse.webdesigner3.toolbar;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.design.DOMNodeInsertedEvent;
import com.privavik.eclipse.webdesigner3.design.DOMNodeRemovedEvent;
import com.privavik.eclipse.webdesigner3.design.DOMTextChangedEvent;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.design.IDesignEditorListener;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;
import com.privavik.eclipse.webdesigner3.dnd.IDraggableAction;
import com.privavik.eclipse.webdesigner3.dnd.IWizardAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateAnchorAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateButtonAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateCheckboxAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateComboSelectionAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateFormAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateHiddenFieldAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateImageButtonAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateLinkAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateListSelectionAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreatePasswordAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateRadioButtonAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateTableAction;
import com.privavik.eclipse.webdesigner3.palette.actions.CreateTextareaAction;
import com.privavik.eclipse.webdesigner3.palette.actions.HorizontalRuleAction;
import com.privavik.eclipse.webdesigner3.palette.actions.RemoveLinkAction;
import com.privavik.eclipse.webdesigner3.palette.actions.jsf.CreateJSFFormAction;
import com.privavik.eclipse.webdesigner3.palette.actions.struts.CreateStrutsRadioAction;
import com.privavik.eclipse.webdesigner3.palette.actions.struts.CreateStrutsTextareaAction;
import com.privavik.eclipse.webdesigner3.palette.actions.struts.CreateStrutsTextfieldAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.texteditor.IUpdate;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsISelection;

/**
 * The palette embedded beside the design view: a vertical tool bar with one item per palette
 * action (the Struts and JSF items only for JSP pages). A click runs the action; items of
 * IDraggableAction and IWizardAction actions can be dragged onto the design view as HTML. Item
 * states follow the actions' enablement, refreshed through IUpdate after design selection changes
 * and edit actions.
 */
public class EmbeddedToolfolderManager implements IDesignEditorListener {

	private final ToolBar toolBar;
	private final MozillaEditor mozillaEditor;
	/**
	 * Images made from the actions' descriptors; this class owns them and frees them in dispose.
	 */
	private final List images = new ArrayList();
	/**
	 * Action of the item under the pointer when the current drag began, or null when the pointer
	 * was over no item.
	 */
	private IAction draggedAction;
	/**
	 * Markup for the current drag; dragStart resets it to null so each drag builds its own.
	 */
	private String draggedHtml;

	/**
	 * Creates the palette as the first child of theParent, which has a GridLayout.
	 * 
	 * @param theParent
	 *            the design page holding the design view
	 * @param theWebDesigner
	 *            the web designer whose design view the actions edit
	 */
	public EmbeddedToolfolderManager(Composite theParent, WebDesigner3 theWebDesigner) {
		DesignEditSystem designEditSystem = theWebDesigner.getDesignEditSystem();
		mozillaEditor = designEditSystem.getMozillaEditor();
		toolBar = new ToolBar(theParent, SWT.FLAT | SWT.VERTICAL | SWT.RIGHT);
		// The bar takes all vertical space in the GridLayout cell but grabs no extra width.
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		// Moving above null puts the bar first among the parent's children, so the GridLayout lays
		// it out before the design view.
		toolBar.moveAbove(null);

		addItem(new CreateAnchorAction(designEditSystem));
		addItem(new CreateLinkAction(designEditSystem));
		addItem(new RemoveLinkAction(designEditSystem));
		addItem(new HorizontalRuleAction(designEditSystem));
		addItem(new CreateTableAction(designEditSystem));
		addItem(new CreateFormAction(designEditSystem));
		addItem(new CreateButtonAction(designEditSystem));
		addItem(new CreateImageButtonAction(theWebDesigner.getEditorPart(), designEditSystem));
		addItem(new CreatePasswordAction(designEditSystem));
		addItem(new CreateTextareaAction(designEditSystem));
		addItem(new CreateCheckboxAction(designEditSystem));
		addItem(new CreateRadioButtonAction(designEditSystem));
		addItem(new CreateComboSelectionAction(designEditSystem));
		addItem(new CreateListSelectionAction(designEditSystem));
		addItem(new CreateHiddenFieldAction(designEditSystem));
		// The JSF and Struts items are added only for JSP files, so on other pages the bar holds
		// the 15 items above.
		if (theWebDesigner.isJSPFile()) {
			addItem(new CreateJSFFormAction(theWebDesigner));
			addItem(new CreateStrutsTextfieldAction(designEditSystem));
			addItem(new CreateStrutsTextareaAction(designEditSystem));
			addItem(new CreateStrutsRadioAction(designEditSystem));
		}
		createDragSource();
		// Registered last, once every item exists; dispose removes this listener again.
		mozillaEditor.addEditorListener(this);
	}

	/**
	 * Stores the action as the item data, which update and the drag source later read back.
	 */
	private void addItem(final IAction theAction) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setData(theAction);
		item.setText(theAction.getText());
		item.setToolTipText(theAction.getToolTipText());
		if (theAction.getImageDescriptor() != null) {
			// With false, createImage returns null instead of a missing-image placeholder, so a
			// failed image leaves the item with text only.
			Image image = theAction.getImageDescriptor().createImage(false);
			if (image != null) {
				images.add(image);
				item.setImage(image);
			}
		}
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event theEvent) {
				theAction.runWithEvent(theEvent);
				// Refreshes right after running, since the action may have changed what the others
				// can do.
				update();
			}
		});
	}

	private void createDragSource() {
		DragSource dragSource = new DragSource(toolBar, DND.DROP_COPY | DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] { HTMLTransfer.getInstance(),
				TextTransfer.getInstance() });
		dragSource.addDragListener(new DragSourceAdapter() {
			public void dragStart(DragSourceEvent theEvent) {
				// getItem returns null over empty bar space; that null action matches neither
				// instanceof test below, so the drag is refused.
				ToolItem item = toolBar.getItem(new Point(theEvent.x, theEvent.y));
				draggedAction = item == null ? null : (IAction) item.getData();
				draggedHtml = null;
				if (draggedAction instanceof IDraggableAction) {
					// A draggable action needs both its enablement and its own canDrag, while a
					// wizard action needs only enablement.
					theEvent.doit = draggedAction.isEnabled()
							&& ((IDraggableAction) draggedAction).canDrag();
				} else {
					theEvent.doit = draggedAction instanceof IWizardAction
							&& draggedAction.isEnabled();
				}
			}

			public void dragSetData(DragSourceEvent theEvent) {
				// The markup is made once a drag, so a wizard opens only once.
				if (draggedHtml == null) {
					// dragStart only lets a drag start for these two action kinds, so when the
					// action is not an IDraggableAction it is a wizard action.
					draggedHtml = draggedAction instanceof IDraggableAction
							? ((IDraggableAction) draggedAction).getHtmlString()
							: ((IWizardAction) draggedAction).getWizardOutput();
				}
				// Null or empty markup refuses the data, so nothing is dropped.
				theEvent.doit = !Util.isNullOrEmpty(draggedHtml);
				theEvent.data = draggedHtml;
			}
		});
	}

	/**
	 * Updates the actions that implement IUpdate and sets each item's state from its action.
	 */
	public void update() {
		// update can run from asyncExec after dispose, when the bar no longer exists.
		if (toolBar.isDisposed()) {
			return;
		}
		ToolItem[] items = toolBar.getItems();
		for (int i = 0; i < items.length; i++) {
			IAction action = (IAction) items[i].getData();
			// IUpdate actions recompute their enablement here before isEnabled is read.
			if (action instanceof IUpdate) {
				((IUpdate) action).update();
			}
			// The item state follows the action, so a disabled action gives a grey item that
			// ignores clicks.
			items[i].setEnabled(action.isEnabled());
		}
	}

	private void updateLater() {
		if (!toolBar.isDisposed()) {
			// asyncExec defers the refresh until the current event has been handled.
			toolBar.getDisplay().asyncExec(new Runnable() {
				public void run() {
					update();
				}
			});
		}
	}

	/**
	 * Removes the palette and releases its images.
	 */
	public void dispose() {
		mozillaEditor.removeDesignEditorListener(this);
		// The bar may already be gone, for example with its parent, so disposing it twice is
		// avoided.
		if (!toolBar.isDisposed()) {
			toolBar.dispose();
		}
		// The images are freed after the bar, because its items still referenced them.
		for (Iterator i = images.iterator(); i.hasNext();) {
			((Image) i.next()).dispose();
		}
		images.clear();
	}

	public void editorSelectionChanged(nsIDOMDocument theDocument, nsISelection theSelection,
			short theReason) {
		// Later, so the source selection the design selection maps to is set first.
		updateLater();
	}

	/**
	 * An edit can change what each action may do, so the states are refreshed after it, deferred
	 * like selection changes.
	 */
	public void editActionFinished() {
		updateLater();
	}

	/**
	 * The remaining callbacks are left empty because only selection changes and finished edits
	 * trigger an update.
	 */
	public void editorNodeInserted(DOMNodeInsertedEvent theEvent) {
	}

	public void editorNodeRemoved(DOMNodeRemovedEvent theEvent) {
	}

	public void editorCharacterDataModified(DOMTextChangedEvent theEvent) {
	}

	public void editorAttrModified(nsIDOMMutationEvent theEvent) {
	}

	public void editActionStarted(String theActionLabel) {
	}

	public void editorNodeRebuildChildren(nsIDOMNode theNode) {
	}
}
