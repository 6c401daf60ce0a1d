package com.privavik.eclipse.webdesigner3.wizard;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the insert wizards: one page with a row for each field of the new element. A field is
 * an attribute, written when it has a value; Finish stays off while a required field is empty or
 * a number field holds something else.
 */
public abstract class AbstractCreateWizard extends Wizard implements IWebdesignerWizard {

	/** Field flag: Finish stays off while the field is empty. */
	protected static final int REQUIRED = 1;
	/** Field flag: a value, when given, must be a whole number. */
	protected static final int NUMBER = 2;
	/** Field flag: a check box, written as a boolean attribute when checked. */
	protected static final int CHECK = 4;
	/** Field flag: not written as an attribute; the subclass places its value. */
	protected static final int OWN = 8;

	/** URIs of the Struts html tag library. */
	protected static final String[] STRUTS_HTML_URIS = { "http://struts.apache.org/tags-html", //$NON-NLS-1$
			"http://jakarta.apache.org/struts/tags-html" }; //$NON-NLS-1$
	/** URI of the JSF html tag library. */
	protected static final String[] JSF_HTML_URIS = { "http://java.sun.com/jsf/html" }; //$NON-NLS-1$

	private final DesignEditSystem designEditSystem;
	private final String tag;
	private final String description;
	private final List fields = new ArrayList();
	private String[] tagLibraryURIs;
	private String defaultPrefix;
	private String html;

	/**
	 * @param theDesignEditSystem the design edit system of the page
	 * @param theTag the element written, without prefix
	 * @param theTitle the title of the wizard and its page
	 * @param theDescription the description of the insertion
	 */
	protected AbstractCreateWizard(DesignEditSystem theDesignEditSystem, String theTag, String theTitle,
			String theDescription) {
		this.designEditSystem = theDesignEditSystem;
		this.tag = theTag;
		this.description = theDescription;
		setWindowTitle(theTitle);
		addPage(new FieldsPage(theTitle));
	}

	/**
	 * Adds a field; a null label makes a fixed attribute without a control.
	 */
	protected void addField(String theAttribute, String theLabel, int theFlags, String theValue) {
		fields.add(new Field(theAttribute, theLabel, theFlags, theValue, null, null));
	}

	/**
	 * Adds a read-only combo showing theLabels and writing the value at the same index.
	 */
	protected void addCombo(String theAttribute, String theLabel, String[] theLabels, String[] theValues) {
		fields.add(new Field(theAttribute, theLabel, 0, theValues[0], theLabels, theValues));
	}

	/**
	 * Adds the name and value fields of a form control.
	 */
	protected void addNameAndValue(int theNameFlags, int theValueFlags) {
		addField("name", Messages.ButtonPropertiesFormPart_label_name, theNameFlags, null); //$NON-NLS-1$
		addField("value", Messages.ButtonPropertiesFormPart_label_value, theValueFlags, null); //$NON-NLS-1$
	}

	/**
	 * Makes the element a Struts html tag with a required property and a value.
	 */
	protected void addStrutsPropertyAndValue(int theValueFlags) {
		setTagLibrary(STRUTS_HTML_URIS, "html"); //$NON-NLS-1$
		addField("property", Messages.StrutsTextareaPropertiesFormPart_label_property, REQUIRED, null); //$NON-NLS-1$
		addField("value", Messages.StrutsTextareaPropertiesFormPart_label_initial_value, theValueFlags, null); //$NON-NLS-1$
	}

	/**
	 * Makes the element a tag of the library of theURIs, prefixed as the page has it.
	 */
	protected void setTagLibrary(String[] theURIs, String theDefaultPrefix) {
		this.tagLibraryURIs = theURIs;
		this.defaultPrefix = theDefaultPrefix;
	}

	/**
	 * @return the value of the field of theAttribute, null when it has none
	 */
	protected String getValue(String theAttribute) {
		for (Iterator i = fields.iterator(); i.hasNext();) {
			Field field = (Field) i.next();
			if (field.attribute.equals(theAttribute)) {
				return field.value;
			}
		}
		return null;
	}

	/**
	 * @return the content of the element, or null for an empty element
	 */
	protected String getContent() {
		return null;
	}

	protected WebDesigner3 getWebDesigner() {
		return designEditSystem.getWebDesigner();
	}

	/**
	 * @return the design editor, its next edit action described as this insertion; null when none
	 */
	protected MozillaEditor startEdit() {
		MozillaEditor editor = designEditSystem.getMozillaEditor();
		if (editor != null) {
			editor.setEditActionDescription(description);
		}
		return editor;
	}

	public boolean performFinish() {
		String name = tag;
		if (tagLibraryURIs != null) {
			name = WizardUtil.getTagPrefix(getWebDesigner(), tagLibraryURIs, defaultPrefix) + ':' + tag;
		}
		StringBuffer buffer = new StringBuffer();
		WizardUtil.beginHTMLElement(buffer, name);
		for (Iterator i = fields.iterator(); i.hasNext();) {
			Field field = (Field) i.next();
			if ((field.flags & OWN) != 0 || isEmpty(field.value)) {
				continue;
			}
			if ((field.flags & CHECK) != 0) {
				WizardUtil.addBooleanAttribute(buffer, field.attribute);
			} else {
				WizardUtil.addAttribute(buffer, field.attribute, field.value);
			}
		}
		String content = getContent();
		if (content != null) {
			buffer.append('>').append(content);
			WizardUtil.endHTMLElement(buffer, name);
		} else {
			// tags of a tag library are always closed the XML way
			WizardUtil.closeAttrList(buffer, tagLibraryURIs != null || WizardUtil.isXMLSyntaxInActiveEditor());
		}
		html = buffer.toString();
		return true;
	}

	public String getHtml() {
		return html;
	}

	public String getDescription() {
		return description;
	}

	private static boolean isEmpty(String theValue) {
		return theValue == null || theValue.trim().length() == 0;
	}

	private final class Field implements Listener {
		final String attribute;
		final String label;
		final int flags;
		final String[] labels;
		final String[] values;
		String value;

		Field(String theAttribute, String theLabel, int theFlags, String theValue, String[] theLabels,
				String[] theValues) {
			attribute = theAttribute;
			label = theLabel;
			flags = theFlags;
			value = theValue;
			labels = theLabels;
			values = theValues;
		}

		public void handleEvent(Event theEvent) {
			if (theEvent.widget instanceof Text) {
				value = ((Text) theEvent.widget).getText();
			} else if (theEvent.widget instanceof Combo) {
				value = values[((Combo) theEvent.widget).getSelectionIndex()];
			} else {
				value = ((Button) theEvent.widget).getSelection() ? attribute : null;
			}
			getContainer().updateButtons();
		}
	}

	private final class FieldsPage extends WizardPage {

		FieldsPage(String theTitle) {
			super("fields", theTitle, null); //$NON-NLS-1$
			setMessage(Messages.AbstractCreateWizard_message);
		}

		public boolean isPageComplete() {
			for (Iterator i = fields.iterator(); i.hasNext();) {
				Field field = (Field) i.next();
				if ((field.flags & REQUIRED) != 0 && isEmpty(field.value)
						|| (field.flags & NUMBER) != 0 && !isEmpty(field.value) && !field.value.matches("\\d+")) { //$NON-NLS-1$
					return false;
				}
			}
			return true;
		}

		public void createControl(Composite theParent) {
			Composite composite = new Composite(theParent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			for (Iterator i = fields.iterator(); i.hasNext();) {
				Field field = (Field) i.next();
				if (field.label == null) {
					continue;
				}
				new Label(composite, SWT.NONE).setText(field.label);
				if ((field.flags & CHECK) != 0) {
					new Button(composite, SWT.CHECK).addListener(SWT.Selection, field);
				} else if (field.labels != null) {
					Combo combo = new Combo(composite, SWT.READ_ONLY);
					combo.setItems(field.labels);
					combo.select(0);
					combo.addListener(SWT.Selection, field);
				} else {
					Text text = new Text(composite, SWT.BORDER);
					text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					text.setText(field.value == null ? "" : field.value); //$NON-NLS-1$
					text.addListener(SWT.Modify, field);
				}
			}
			setControl(composite);
		}
	}
}
