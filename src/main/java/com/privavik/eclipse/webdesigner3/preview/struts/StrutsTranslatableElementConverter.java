/*
 * Base converter for tags whose text needs Struts key translation: process stores the JSP info,
 * cast to WebDesignerJSPInfo, and then defers to the inherited processing. Subclasses call
 * translate, which works only after process has set info.
 */
package com.privavik.eclipse.webdesigner3.preview.struts;

import com.privavik.eclipse.webdesigner3.preview.WebDesignerJSPInfo;

import java.util.Map;

import jp.aonir.fuzzyxml.FuzzyXMLNode;

import tk.eclipse.plugin.jspeditor.converters.HTMLConverter;
import tk.eclipse.plugin.jspeditor.editors.JSPInfo;

public class StrutsTranslatableElementConverter extends HTMLConverter
{
    protected WebDesignerJSPInfo info;

    public StrutsTranslatableElementConverter(String tagName)
    {
        super(tagName);
    }

    public String process(Map attrs, FuzzyXMLNode[] children, JSPInfo info)
    {
        this.info = (WebDesignerJSPInfo) info;
        return super.process(attrs, children, info);
    }

    /**
     * Utility method to translate a key
     *
     * @param key
     * @return the value this key is used for
     */
    protected final String translate(String key)
    {
        return info.strutsTranslate(key);
    }
}
