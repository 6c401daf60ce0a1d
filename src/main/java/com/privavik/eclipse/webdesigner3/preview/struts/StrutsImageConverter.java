/*
 * Turns a Struts image tag into an HTML img element for the preview. process keeps the JSP info in
 * a field, then emits the start tag built by createTag, the evaluated body and a closing </img>.
 * processImageAttributes resolves alt, src and title so that a key variant, translated through
 * strutsTranslate, wins over the literal attribute, and page paths pass through fixWebrootPath.
 * Every other attribute is copied as given.
 */
package com.privavik.eclipse.webdesigner3.preview.struts;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.webdesigner3.preview.PreviewUtils;
import com.privavik.eclipse.webdesigner3.preview.WebDesignerJSPInfo;

import java.util.Iterator;
import java.util.Map;

import jp.aonir.fuzzyxml.FuzzyXMLNode;

import tk.eclipse.plugin.jspeditor.converters.AbstractCustomTagConverter;
import tk.eclipse.plugin.jspeditor.editors.JSPInfo;

public final class StrutsImageConverter extends AbstractCustomTagConverter
{
    /**
     * These are the eight attribute names read below. Each is also excluded from the verbatim
     * copy, so it is written at most once and only in its resolved form.
     */
    private static final String ALT_ATTRIBUTE = "alt";
    private static final String ALT_KEY_ATTRIBUTE = "altKey";
    private static final String PAGE_ATTRIBUTE = "page";
    private static final String PAGE_KEY_ATTRIBUTE = "pageKey";
    private static final String SRC = "src";
    private static final String SRC_KEY_ATTRIBUTE = "srcKey";
    private static final String TITLE_ATTRIBUTE = "title";
    private static final String TITLE_KEY_ATTRIBUTE = "titleKey";

    /**
     * process sets this on each call, and createTag reads it, so createTag must not run before
     * process has assigned it.
     */
    private WebDesignerJSPInfo info;

    /**
     * Process struts image properties
     * 
     * @param tagName
     * @param attributes
     * @return HTML image tag that corresponds to the struts image provided
     */
    public static String processImageAttributes(String tagName, Map attributes, WebDesignerJSPInfo info)
    {
        StringBuffer sb = new StringBuffer();

        sb.append(tagName);

        String alt;
        // altKey wins even when alt is also present, and the literal alt is then ignored.
        if (attributes.containsKey(ALT_KEY_ATTRIBUTE))
        {
            alt = info.strutsTranslate((String) attributes.get(ALT_KEY_ATTRIBUTE));
        }
        else
        {
            alt = (String) attributes.get(ALT_ATTRIBUTE);
        }

        String path;
        // The order of precedence is pageKey, srcKey, page, then src. For example, with
        // src="a.gif" and page="/img/b.gif", path comes from page through fixWebrootPath and src
        // is dropped. A translated srcKey is used without fixWebrootPath.
        if (attributes.containsKey(PAGE_KEY_ATTRIBUTE))
        {
            path = PreviewUtils.fixWebrootPath(info.strutsTranslate((String) attributes.get(PAGE_KEY_ATTRIBUTE)));
        }
        else if (attributes.containsKey(SRC_KEY_ATTRIBUTE))
        {
            path = info.strutsTranslate((String) attributes.get(SRC_KEY_ATTRIBUTE));
        }
        else if (attributes.containsKey(PAGE_ATTRIBUTE))
        {
            path = PreviewUtils.fixWebrootPath((String) attributes.get(PAGE_ATTRIBUTE));
        }
        else
        {
            path = (String) attributes.get(SRC);
        }

        String title;
        if (attributes.containsKey(TITLE_KEY_ATTRIBUTE))
        {
            title = info.strutsTranslate((String) attributes.get(TITLE_KEY_ATTRIBUTE));
        }
        else
        {
            title = (String) attributes.get(TITLE_ATTRIBUTE);
        }

        Iterator keyIterator = attributes.keySet().iterator();
        while (keyIterator.hasNext())
        {
            Object key = keyIterator.next();
            // Every alt, src, page and title variant is skipped here, so the output lists the
            // remaining attributes first, followed by alt, src and title in that order.
            if (!key.equals(ALT_KEY_ATTRIBUTE) && !key.equals(ALT_ATTRIBUTE) &&
                    !key.equals(PAGE_KEY_ATTRIBUTE) && !key.equals(TITLE_KEY_ATTRIBUTE) &&
                    !key.equals(TITLE_ATTRIBUTE) && !key.equals(SRC_KEY_ATTRIBUTE) &&
                    !key.equals(PAGE_ATTRIBUTE) && !key.equals(SRC))
            {
                sb.append(" " + key + "=\"" + (String) attributes.get(key) + "\"");
            }
        }

        // A null or empty resolved value leaves the attribute out, for example when neither alt
        // nor altKey is given.
        if (!Util.isNullOrEmpty(alt))
        {
            sb.append(" " + ALT_ATTRIBUTE + "=\"" + alt + "\"");
        }

        if (!Util.isNullOrEmpty(path))
        {
            sb.append(" " + SRC + "=\"" + path + "\"");
        }

        if (!Util.isNullOrEmpty(title))
        {
            sb.append(" " + TITLE_ATTRIBUTE + "=\"" + title + "\"");
        }

        return sb.toString();
    }

    private String convertEndTag()
    {
        return "</img>";
    }

    private String convertStartTag(Map attributes)
    {
        return "<" + createTag("img", attributes) + ">";

    }

    protected String createTag(String tagName, Map attributes)
    {
        return processImageAttributes(tagName, attributes, info);
    }

    public String process(Map attrs, FuzzyXMLNode[] children, JSPInfo info)
    {
        // The cast requires a WebDesignerJSPInfo; any other JSPInfo raises ClassCastException.
        this.info = (WebDesignerJSPInfo) info;
        StringBuffer sb = new StringBuffer();

        sb.append(convertStartTag(attrs));
        sb.append(evalBody(children, info));
        sb.append(convertEndTag());

        return sb.toString();
    }
}
