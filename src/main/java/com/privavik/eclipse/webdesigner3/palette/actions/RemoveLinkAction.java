/*
 * Palette action that strips links from the design editor's content by sending cmd_removeLinks to
 * the current Mozilla editor. update ties the action's enabled state to whether the editor reports
 * that command as enabled, so run and update must name the same command string to stay consistent.
 */
package com.privavik.eclipse.webdesigner3.palette.actions;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesignerImages;
import com.privavik.eclipse.webdesigner3.design.DesignEditSystem;
import com.privavik.eclipse.webdesigner3.design.MozillaEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.texteditor.IUpdate;

public final class RemoveLinkAction extends Action implements IUpdate {

	public static final String ID = "com.privavik.eclipse.webdesigner.removelink"; //$NON-NLS-1$
	public static final String ACTION_TEXT = Messages.RemoveLinkAction_title;
	public static final String DESCRIPTION = Messages.RemoveLinkAction_description;
	
	/**
	 * Source of the Mozilla editor, queried on every run and update call.
	 */
	private final DesignEditSystem designEditSystem;
	
	public RemoveLinkAction(DesignEditSystem theDesignEditSystem) {
		this.setId(ID);
		this.setText(ACTION_TEXT);
		this.setToolTipText(DESCRIPTION);
		this.setDescription(DESCRIPTION);
		this.setImageDescriptor(WebDesignerImages
				.getDescriptor("button.remove.link")); //$NON-NLS-1$
		this.setDisabledImageDescriptor(WebDesignerImages
				.getDescriptor("button.remove.link.disabled")); //$NON-NLS-1$
		this.designEditSystem = theDesignEditSystem;
	}

	public void run() {
		MozillaEditor mozillaEditor = this.designEditSystem.getMozillaEditor();
		// No editor means the action does nothing.
		if (mozillaEditor!=null) {
			mozillaEditor.doCommand("cmd_removeLinks"); //$NON-NLS-1$
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.texteditor.IUpdate#update()
	 */
	public void update() {
		MozillaEditor mozillaEditor = this.designEditSystem.getMozillaEditor();
		// When the editor is missing, setEnabled is skipped, so the button keeps its last enabled
		// state.
		if (mozillaEditor!=null) {
			setEnabled(mozillaEditor.isCommandEnabled("cmd_removeLinks")); //$NON-NLS-1$
		}
	}
}
