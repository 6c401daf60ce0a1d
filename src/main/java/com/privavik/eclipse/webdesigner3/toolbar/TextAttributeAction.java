package com.privavik.eclipse.webdesigner3.toolbar;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.eclipse.jface.action.Action;

/**
 * Sets a text attribute (bold, italics, underline) on the design view's selection through the
 * editor's command for it.
 */
public class TextAttributeAction extends Action {

	private final DesignEditSystem designEditSystem;
	private final String command;

	private TextAttributeAction(DesignEditSystem theDesignEditSystem, String theCommand, String theText) {
		super(theText);
		this.designEditSystem = theDesignEditSystem;
		this.command = theCommand;
	}

	/**
	 * @return the action making the selection bold
	 */
	public static TextAttributeAction createBoldAction(DesignEditSystem theDesignEditSystem) {
		return new TextAttributeAction(theDesignEditSystem, "cmd_bold", Messages.TextAttributeAction_bold); //$NON-NLS-1$
	}

	/**
	 * @return the action making the selection italic
	 */
	public static TextAttributeAction createItalicsAction(DesignEditSystem theDesignEditSystem) {
		return new TextAttributeAction(theDesignEditSystem, "cmd_italic", Messages.TextAttributeAction_italics); //$NON-NLS-1$
	}

	/**
	 * @return the action underlining the selection
	 */
	public static TextAttributeAction createUnderlinedAction(DesignEditSystem theDesignEditSystem) {
		return new TextAttributeAction(theDesignEditSystem, "cmd_underline", Messages.TextAttributeAction_underline); //$NON-NLS-1$
	}

	public void run() {
		MozillaEditor editor = designEditSystem.getMozillaEditor();
		if (editor != null) {
			editor.setEditActionDescription(getText());
			editor.doCommand(command);
		}
	}
}
