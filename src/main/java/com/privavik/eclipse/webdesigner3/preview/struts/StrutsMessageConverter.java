/*
 * Replaces a Struts message tag with the text that strutsTranslate returns for its key attribute;
 * the children and the empty tag name passed to super play no part in the result.
 */
package com.privavik.eclipse.webdesigner3.preview.struts;

import com.privavik.eclipse.webdesigner3.preview.WebDesignerJSPInfo;

import java.util.Map;

import jp.aonir.fuzzyxml.FuzzyXMLNode;

import tk.eclipse.plugin.jspeditor.converters.HTMLConverter;
import tk.eclipse.plugin.jspeditor.editors.JSPInfo;

public final class StrutsMessageConverter extends HTMLConverter
{
    public StrutsMessageConverter()
    {
        super("");
    }

    public String process(Map attrs, FuzzyXMLNode[] children, JSPInfo info)
    {
    	return ((WebDesignerJSPInfo) info).strutsTranslate((String) attrs.get("key"));
    }
}
