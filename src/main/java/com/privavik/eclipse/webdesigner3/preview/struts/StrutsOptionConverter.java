/*
 * Renders a Struts option tag as an HTML option whose body can come from a translated key. process
 * records attrs in a field before calling super.process, so that evalBody can read them.
 */
package com.privavik.eclipse.webdesigner3.preview.struts;

import com.privavik.eclipse.webdesigner3.preview.WebDesignerJSPInfo;

import java.util.Map;

import jp.aonir.fuzzyxml.FuzzyXMLElement;
import jp.aonir.fuzzyxml.FuzzyXMLNode;

import tk.eclipse.plugin.jspeditor.converters.HTMLConverter;
import tk.eclipse.plugin.jspeditor.editors.JSPInfo;

public class StrutsOptionConverter extends HTMLConverter
{
    private Map attrs;

    public StrutsOptionConverter()
    {
        super("option");
    }

    protected String evalBody(FuzzyXMLNode[] children, JSPInfo info)
    {
        String bodyString = "";

        // Translation applies only to an empty body or a single non-element child. For example,
        // with key="k" and body "Text", the translation of k replaces "Text". Element children use
        // the inherited evaluation, and key is then ignored.
        if (children.length == 0 || (children.length == 1 && !(children[0] instanceof FuzzyXMLElement)))
        {
            if (attrs.containsKey("key"))
            {
            	bodyString = ((WebDesignerJSPInfo) info).strutsTranslate((String) attrs.get("key"));
            }
            else
            {
                bodyString = children.length == 0 ? "" : children[0].toXMLString();
            }
        }
        else
        {
            bodyString = super.evalBody(children, info);
        }

        return bodyString;
    }

    public String process(Map attrs, FuzzyXMLNode[] children, JSPInfo info)
    {
        // This must happen before super.process, because evalBody reads this field.
        this.attrs = attrs;
        return super.process(attrs, children, info);
    }
}
