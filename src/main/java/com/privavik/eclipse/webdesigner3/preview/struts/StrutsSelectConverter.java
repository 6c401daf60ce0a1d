/*
 * Renders a Struts select-style tag under the tag name given at construction, building its opening
 * tag with StrutsConverterUtils.convertOpeningStrutsTag. process stores the JSP info first,
 * because createTag passes that field on.
 */
package com.privavik.eclipse.webdesigner3.preview.struts;

import com.privavik.eclipse.webdesigner3.preview.WebDesignerJSPInfo;

import java.util.Map;

import jp.aonir.fuzzyxml.FuzzyXMLNode;

import tk.eclipse.plugin.jspeditor.converters.HTMLConverter;
import tk.eclipse.plugin.jspeditor.editors.JSPInfo;

public final class StrutsSelectConverter extends HTMLConverter
{
    private WebDesignerJSPInfo info;

    public StrutsSelectConverter(String tagName)
    {
        super(tagName);
    }

    public String process(Map attrs, FuzzyXMLNode[] children, JSPInfo info)
    {
        this.info = (WebDesignerJSPInfo) info;
        return super.process(attrs, children, info);
    }

    protected String createTag(String tagName, Map attributes)
    {
        return StrutsConverterUtils.convertOpeningStrutsTag(tagName, attributes, info);
    }
}
