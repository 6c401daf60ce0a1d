/*
 * Text-change event that returns its target node as an nsIDOMText through XPCOMUtil.getDOMText.
 */
package com.privavik.eclipse.webdesigner3.design;

import com.privavik.eclipse.webdesigner3.util.XPCOMUtil;

import org.mozilla.interfaces.nsIDOMText;

public class DOMTextChangedEvent extends DOMMutationEvent {
	public nsIDOMText getChangedTextNode() {
		return XPCOMUtil.getDOMText(getTargetNode());
	}
}
