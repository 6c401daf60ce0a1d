package com.privavik.eclipse.webdesigner3.properties;

import com.privavik.eclipse.core.portability.ComboPart;
import com.privavik.eclipse.webdesigner3.wizard.ComboConstants;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the property form parts: holds the input, the element whose attributes the part edits,
 * and the managers that write a field's value to the attribute they manage when the user changes
 * the field.
 */
public abstract class WebdesignerFormPart {
	/**
	 * The attributes shown; set by setFormInput before refresh.
	 */
	protected DesignElementInput formInput;

	/**
	 * True while refresh fills the fields, so that nothing is written back then.
	 */
	private boolean refreshing;

	/**
	 * Shows the attributes of theInput in the part's fields.
	 */
	public void setFormInput(DesignElementInput theInput) {
		formInput = theInput;
		refreshing = true;
		try {
			refresh();
		} finally {
			refreshing = false;
		}
	}

	/**
	 * Fills the fields from formInput.
	 */
	public abstract void refresh();

	/**
	 * Reads and writes one attribute of an input as a string.
	 */
	public static class XMLStringManipulator {
		protected DesignElementInput input;
		protected String name;

		/**
		 * @param theInput the input holding the attribute.
		 * @param theName the attribute's name.
		 */
		public XMLStringManipulator(DesignElementInput theInput, String theName) {
			input = theInput;
			name = theName;
		}

		/**
		 * @return the attribute's value, empty when it is not set.
		 */
		public String getValue() {
			return input.getPropertyValue(name);
		}

		/**
		 * Writes the value; an empty one removes the attribute.
		 */
		public void setValue(String theValue) {
			input.setPropertyValue(name, theValue);
		}
	}

	/**
	 * A size attribute split into its number, shown in a text field, and its unit, chosen in a
	 * combo of ComboConstants.sizeUnits. Pixels ("px") are written as the bare number.
	 */
	public static class XMLStringComboManipulator extends XMLStringManipulator {
		private static final String PIXELS = "px"; //$NON-NLS-1$

		private ComboPart units;

		/**
		 * @param theInput the input holding the attribute.
		 * @param theName the attribute's name.
		 * @param theUnits the combo of the unit.
		 */
		public XMLStringComboManipulator(DesignElementInput theInput, String theName, ComboPart theUnits) {
			super(theInput, theName);
			units = theUnits;
		}

		/**
		 * @param theUnits receives the unit of the value: what follows the number, or "px" when
		 *            nothing does.
		 * @return the number of the value.
		 */
		public String getValue(StringBuffer theUnits) {
			String value = getValue().trim();
			int end = 0;
			while (end < value.length() && (Character.isDigit(value.charAt(end)) || value.charAt(end) == '.'))
				end++;
			String unit = value.substring(end).trim();
			theUnits.append(unit.length() == 0 ? PIXELS : unit);
			return value.substring(0, end);
		}

		/**
		 * Writes theValue followed by the selected unit; an empty number removes the attribute.
		 */
		public void setValue(String theValue) {
			String number = theValue.trim();
			int index = units.getSelectionIndex();
			if (number.length() > 0 && index >= 0 && !PIXELS.equals(ComboConstants.sizeUnits[index]))
				number += ComboConstants.sizeUnits[index];
			super.setValue(number);
		}
	}

	/**
	 * Writes a text field's content through its manipulator as the user types.
	 */
	public class TextControlManager implements ModifyListener {
		private Text text;
		private XMLStringManipulator manipulator;

		/**
		 * @param theText the field; refresh binds it to an attribute with setXMLStringManipulator.
		 */
		public TextControlManager(Text theText) {
			text = theText;
			text.addModifyListener(this);
		}

		/**
		 * @return the field managed.
		 */
		public Text getText() {
			return text;
		}

		/**
		 * Binds the field to the attribute of theManipulator.
		 */
		public void setXMLStringManipulator(XMLStringManipulator theManipulator) {
			manipulator = theManipulator;
		}

		/**
		 * Writes the field's content to the attribute.
		 */
		public void write() {
			if (manipulator != null)
				manipulator.setValue(text.getText());
		}

		public void modifyText(ModifyEvent theEvent) {
			if (!refreshing)
				write();
		}
	}

	/**
	 * Writes the HTML value at the selected index of a combo to an attribute.
	 */
	public class ComboPartControlManager extends SelectionAdapter {
		protected String name;
		protected ComboPart combo;
		private String[] values;

		/**
		 * @param theName the attribute's name.
		 * @param theCombo the combo.
		 * @param theValues the HTML values, by index of the combo's items; an empty one removes
		 *            the attribute.
		 */
		public ComboPartControlManager(String theName, ComboPart theCombo, String[] theValues) {
			name = theName;
			combo = theCombo;
			values = theValues;
		}

		/**
		 * Selects the item at theIndex (none when -1) without writing it.
		 */
		public void initialSelect(int theIndex) {
			combo.select(theIndex);
		}

		public void widgetSelected(SelectionEvent theEvent) {
			int index = combo.getSelectionIndex();
			if (index >= 0)
				formInput.setPropertyValue(name, values[index]);
		}
	}

	/**
	 * The manager of an alignment combo, whose first value, empty, leaves the attribute off.
	 */
	public class AlignmentComboManager extends ComboPartControlManager {
		/**
		 * @see ComboPartControlManager#ComboPartControlManager(String, ComboPart, String[])
		 */
		public AlignmentComboManager(String theName, ComboPart theCombo, String[] theValues) {
			super(theName, theCombo, theValues);
		}
	}

	/**
	 * Writes a size again, through its text field's manager, when its unit is changed.
	 */
	public class UnitComboManager extends ComboPartControlManager {
		private TextControlManager textManager;

		/**
		 * @param theName unused: the attribute is the one of theTextManager.
		 * @param theCombo the unit combo.
		 * @param theText the number field.
		 * @param theTextManager the number field's manager, bound to an XMLStringComboManipulator.
		 */
		public UnitComboManager(String theName, ComboPart theCombo, Text theText, TextControlManager theTextManager) {
			super(theName, theCombo, null);
			textManager = theTextManager;
		}

		public void widgetSelected(SelectionEvent theEvent) {
			textManager.write();
		}
	}

	/**
	 * Sets a presence attribute (as name="name") while a check box is checked, removes it otherwise.
	 */
	public class CheckboxControlManager extends SelectionAdapter {
		private String name;
		private Button button;

		/**
		 * @param theName the attribute's name.
		 * @param theButton the check box.
		 */
		public CheckboxControlManager(String theName, Button theButton) {
			name = theName;
			button = theButton;
		}

		public void widgetSelected(SelectionEvent theEvent) {
			formInput.setPropertyValue(name, button.getSelection() ? name : null);
		}
	}

	/**
	 * Writes the colour chosen in a colour selector to an attribute as #rrggbb.
	 */
	public class ColorControlManager implements IPropertyChangeListener {
		private String name;

		/**
		 * @param theName the attribute's name.
		 * @param theSelector the colour selector; the part adds this manager as its listener.
		 */
		public ColorControlManager(String theName, ColorSelector theSelector) {
			name = theName;
		}

		/**
		 * @return the colour of the attribute when it is written #rrggbb, null otherwise.
		 */
		public RGB getColor() {
			String value = formInput.getPropertyValue(name).trim();
			if (value.length() != 7 || value.charAt(0) != '#')
				return null;
			try {
				int rgb = Integer.parseInt(value.substring(1), 16);
				return new RGB(rgb >> 16, (rgb >> 8) & 0xff, rgb & 0xff);
			} catch (NumberFormatException e) {
				return null;
			}
		}

		public void propertyChange(PropertyChangeEvent theEvent) {
			RGB rgb = (RGB) theEvent.getNewValue();
			formInput.setPropertyValue(name, "#" + String.format("%02x%02x%02x", rgb.red, rgb.green, rgb.blue)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
