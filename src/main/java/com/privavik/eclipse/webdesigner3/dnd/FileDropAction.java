package com.privavik.eclipse.webdesigner3.dnd;

import com.privavik.eclipse.webdesigner3.Messages;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.util.StringEscapeUtils;
import com.privavik.eclipse.webdesigner3.wizard.WizardUtil;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.mozilla.interfaces.nsISelection;

/**
 * Inserts what a file dropped on the design view stands for: an image for an image file, a link
 * to it otherwise, its path relative to the page.
 */
public final class FileDropAction {

	private static final List IMAGE_EXTENSIONS = Arrays.asList(new String[] { "png", "gif", "jpg", "jpeg", "jpe", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"bmp", "svg", "ico", "webp" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private FileDropAction() {
	}

	/**
	 * Inserts the image or link for theDroppedFile at the selection of the page.
	 */
	public static void drop(IPath theDroppedFile, WebDesigner3 theWebDesigner) {
		IPath page = theWebDesigner.getEditorInputPath();
		String path = (page == null ? theDroppedFile : theDroppedFile.makeRelativeTo(page.removeLastSegments(1)))
				.toString();
		String extension = theDroppedFile.getFileExtension();
		boolean isImage = extension != null && IMAGE_EXTENSIONS.contains(extension.toLowerCase());
		StringBuffer html = new StringBuffer();
		WizardUtil.beginHTMLElement(html, isImage ? "img" : "a"); //$NON-NLS-1$ //$NON-NLS-2$
		WizardUtil.addAttribute(html, isImage ? "src" : "href", path); //$NON-NLS-1$ //$NON-NLS-2$
		if (isImage) {
			WizardUtil.addAttribute(html, "alt", theDroppedFile.lastSegment()); //$NON-NLS-1$
			WizardUtil.closeAttrList(html, theWebDesigner.isXMLSyntax());
		} else {
			html.append('>').append(StringEscapeUtils.escapeHtml(theDroppedFile.lastSegment()));
			WizardUtil.endHTMLElement(html, "a"); //$NON-NLS-1$
		}
		// the source selection follows the design's only after a delay: take the drop point now
		nsISelection selection = theWebDesigner.getDesignEditSystem().getMozillaEditor().getSelection();
		if (selection.getRangeCount() > 0) {
			theWebDesigner.handleDesignSelectionChanged(selection.getRangeAt(0));
		}
		theWebDesigner.getDesignEditSystem().insertHTMLSrcAtSelection(html.toString(),
				Messages.FileDropAction_description);
	}
}
