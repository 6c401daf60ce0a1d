/*
 * Renders a Struts write tag as a placeholder naming the bean and property; for example,
 * name="user" and property="email" give "{user:email}", and a missing attribute shows as null.
 */
package com.privavik.eclipse.webdesigner3.preview.struts;

import java.util.Map;

import jp.aonir.fuzzyxml.FuzzyXMLNode;

import tk.eclipse.plugin.jspeditor.converters.HTMLConverter;
import tk.eclipse.plugin.jspeditor.editors.JSPInfo;

public class StrutsWriteConverter extends HTMLConverter
{

    public StrutsWriteConverter()
    {
        super("");
    }

    public String process(Map attrs, FuzzyXMLNode[] children, JSPInfo info)
    {
        return "{" + attrs.get("name") + ":" + attrs.get("property") + "}"; //$NON-NLS-1$
    }
}
