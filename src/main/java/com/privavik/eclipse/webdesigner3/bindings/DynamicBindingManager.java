package com.privavik.eclipse.webdesigner3.bindings;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.WebDesigner3;
import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;
import com.privavik.eclipse.webdesigner3.util.WebDesigner3Util;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Attaches the bindings that depend on an element's attributes rather than on its tag: a custom
 * image tag whose image resolves gets the rendered-image binding, through an inline -moz-binding
 * style (which the coordinator never copies to the source). The static, per-tag bindings come from
 * the class names and the bindings style sheet.
 */
public class DynamicBindingManager {

	private final WebDesigner3 webDesigner;

	/**
	 * Creates the manager for the designer's design document.
	 */
	public DynamicBindingManager(WebDesigner3 theWebDesigner) {
		webDesigner = theWebDesigner;
	}

	/**
	 * Sets the design document whose elements are bound. The manager binds the elements it is
	 * given and keeps nothing of the document, so this has nothing to do.
	 */
	public void setDocument(nsIDOMDocument theDocument) {
	}

	/**
	 * Attaches the dynamic binding the design element needs, if any.
	 */
	public void attachBinding(nsIDOMElement theDesignElement) {
		Node source = webDesigner.getDomCoordinator().getSourceNodeForDesignNode(theDesignElement);
		if (!(source instanceof Element)
				|| Util.isNullOrEmpty(WebDesigner3Util.getRenderedURLFor((Element) source, webDesigner))) {
			return;
		}
		String style = theDesignElement.getAttribute("style"); //$NON-NLS-1$
		if (style != null && style.indexOf("-moz-binding") >= 0) { //$NON-NLS-1$
			return;
		}
		String binding = "-moz-binding: url(" //$NON-NLS-1$
				+ WebDesigner3Plugin.getDefault().getStateLocation().append("bindings/wd3bindings.xml") //$NON-NLS-1$
						.toFile().toURI().toASCIIString() + "#renderedImage)"; //$NON-NLS-1$
		theDesignElement.setAttribute("style", Util.isNullOrEmpty(style) ? binding //$NON-NLS-1$
				: style + "; " + binding); //$NON-NLS-1$
	}
}
