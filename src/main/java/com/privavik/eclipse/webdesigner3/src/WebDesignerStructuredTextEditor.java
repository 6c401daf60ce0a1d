package com.privavik.eclipse.webdesigner3.src;

import com.privavik.eclipse.webdesigner3.WebDesigner3;

import org.eclipse.wst.sse.ui.StructuredTextEditor;

/**
 * The Source page of a web designer.
 */
public class WebDesignerStructuredTextEditor extends StructuredTextEditor {

	/**
	 * @param theWebDesigner
	 *            the web designer whose Source page this is
	 */
	public WebDesignerStructuredTextEditor(WebDesigner3 theWebDesigner) {
	}
}
