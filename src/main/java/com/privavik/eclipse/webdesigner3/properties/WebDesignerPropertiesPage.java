package com.privavik.eclipse.webdesigner3.properties;

import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.design.DOMNodeInsertedEvent;
import com.privavik.eclipse.webdesigner3.design.DOMNodeRemovedEvent;
import com.privavik.eclipse.webdesigner3.design.DOMTextChangedEvent;
import com.privavik.eclipse.webdesigner3.design.IDesignEditorListener;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;
import com.privavik.eclipse.webdesigner3.properties.struts.StrutsTextareaPropertiesFormPart;
import com.privavik.eclipse.webdesigner3.util.JSPDocumentTLDInfoUtil;
import com.privavik.eclipse.webdesigner3.util.XPCOMUtil;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMMutationEvent;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsISelection;

/**
 * The Properties view's page of a Web Designer editor: shows the form part of the element
 * selected in the design view, the innermost one around the selection that has a part.
 */
public class WebDesignerPropertiesPage implements IPropertySheetPage {
	private WebDesigner3 webDesigner;
	private MozillaEditor mozillaEditor;
	private FormToolkit toolkit;
	private ScrolledForm form;
	private Composite partBody;
	private GenericPropertiesFormPart part;
	private nsIDOMElement element;

	private IDesignEditorListener listener = new IDesignEditorListener() {
		public void editorSelectionChanged(nsIDOMDocument theDocument, nsISelection theSelection, short theReason) {
			showSelection();
		}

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

		public void editActionFinished() {
		}

		public void editorNodeRebuildChildren(nsIDOMNode theNodeRemoved) {
		}
	};

	/**
	 * @param theWebDesigner the designer whose design view selection is shown.
	 */
	public WebDesignerPropertiesPage(WebDesigner3 theWebDesigner) {
		webDesigner = theWebDesigner;
	}

	/**
	 * Creates the form and starts following the design selection.
	 */
	public void createControl(Composite theParent) {
		toolkit = new FormToolkit(theParent.getDisplay());
		form = toolkit.createScrolledForm(theParent);
		form.getBody().setLayout(new GridLayout());
		mozillaEditor = webDesigner.getDesignEditSystem().getMozillaEditor();
		mozillaEditor.addEditorListener(listener);
		showSelection();
	}

	/**
	 * @return the form.
	 */
	public Control getControl() {
		return form;
	}

	/**
	 * Gives the form the focus.
	 */
	public void setFocus() {
		form.setFocus();
	}

	/**
	 * Stops following the selection and disposes the form; createControl may make it again.
	 */
	public void dispose() {
		if (toolkit != null) {
			mozillaEditor.removeDesignEditorListener(listener);
			if (!form.isDisposed())
				form.dispose();
			toolkit.dispose();
			toolkit = null;
			part = null;
			partBody = null;
			element = null;
		}
	}

	/**
	 * Shows the part of the selected element, or an empty form when no element around the
	 * selection has one.
	 */
	private void showSelection() {
		if (form == null || form.isDisposed())
			return;
		nsISelection selection = mozillaEditor.getSelection();
		nsIDOMNode node = null;
		if (selection != null && selection.getRangeCount() > 0) {
			nsIDOMRange range = selection.getRangeAt(0);
			node = range.getStartContainer();
			// A range around exactly one child selects that child.
			if (node.getNodeType() == nsIDOMNode.ELEMENT_NODE && node.equals(range.getEndContainer())
					&& range.getEndOffset() - range.getStartOffset() == 1)
				node = node.getChildNodes().item(range.getStartOffset());
		}
		GenericPropertiesFormPart newPart = null;
		nsIDOMElement newElement = null;
		for (; node != null && newPart == null; node = node.getParentNode()) {
			if (node.getNodeType() == nsIDOMNode.ELEMENT_NODE) {
				newElement = XPCOMUtil.getDOMElement(node);
				newPart = createPart(newElement);
			}
		}
		if (newPart == null)
			newElement = null;
		if (newElement == null ? element == null : newElement.equals(element))
			return;
		element = newElement;
		if (newPart == null || part == null || newPart.getClass() != part.getClass()) {
			if (partBody != null)
				partBody.dispose();
			partBody = null;
			part = newPart;
			form.setText(part == null ? "" : part.getTitle()); //$NON-NLS-1$
			if (part != null) {
				partBody = toolkit.createComposite(form.getBody());
				partBody.setLayoutData(new GridData(GridData.FILL_BOTH));
				part.createPart(partBody, toolkit);
			}
		}
		if (part != null)
			part.setFormInput(new DesignElementInput(element, mozillaEditor));
		form.reflow(true);
	}

	/**
	 * @return a new part for theElement, or null when it has none: an anchor (a with a name), a
	 *         button (button or input of type button, submit or reset), a table cell, a Struts
	 *         html:textarea (a design element whose wd3_tagname is prefix:textarea with a Struts
	 *         HTML taglib prefix).
	 */
	private GenericPropertiesFormPart createPart(nsIDOMElement theElement) {
		String tag = theElement.getTagName().toLowerCase();
		String type = theElement.getAttribute("type"); //$NON-NLS-1$
		if ("a".equals(tag) && theElement.hasAttribute("name")) //$NON-NLS-1$ //$NON-NLS-2$
			return new AnchorPropertiesFormPart();
		if ("button".equals(tag) || "input".equals(tag) && ("button".equalsIgnoreCase(type) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				|| "submit".equalsIgnoreCase(type) || "reset".equalsIgnoreCase(type))) //$NON-NLS-1$ //$NON-NLS-2$
			return new ButtonPropertiesFormPart();
		if ("td".equals(tag) || "th".equals(tag)) //$NON-NLS-1$ //$NON-NLS-2$
			return new CellPropertiesFormPart();
		if (theElement.hasAttribute("wd3_tagname")) { //$NON-NLS-1$
			String tagName = theElement.getAttribute("wd3_tagname"); //$NON-NLS-1$
			int colon = tagName.indexOf(':');
			if (colon > 0 && "textarea".equalsIgnoreCase(tagName.substring(colon + 1)) //$NON-NLS-1$
					&& JSPDocumentTLDInfoUtil.isStrutsHTMLTLDPrefix(webDesigner, tagName.substring(0, colon)))
				return new StrutsTextareaPropertiesFormPart();
		}
		return null;
	}
}
