package com.privavik.eclipse.webdesigner3;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.ui.taglib.TLDInfo;
import com.privavik.eclipse.webdesigner3.util.DOMUtil;
import com.privavik.eclipse.webdesigner3.util.JSPDocumentTLDInfoUtil;
import com.privavik.eclipse.webdesigner3.util.StringEscapeUtils;
import com.privavik.eclipse.webdesigner3.util.WebDesigner3Util;
import com.privavik.eclipse.webdesigner3.util.XPCOMUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.eclipse.core.runtime.IPath;
import org.mozilla.interfaces.nsIDOMComment;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNamedNodeMap;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utility class for DOM operations.
 * 
 */
public class DOMCoordinatorUtils {

    /**
     * Lookups are exact, case-sensitive matches. JSP_TAGS holds lower-case, dotted names because
     * callers lower-case the full tag name before looking it up.
     */
    private static final Set SUPPORTED_TLDS = new TreeSet();

    private static final Set JSP_TAGS = new TreeSet();

    private static final HashSet jsfHtmlSelectionHelpElements = new HashSet();

    private static final HashSet strutsHtmlSelectionHelpElements = new HashSet();

    private static final HashSet htmlSelectionHelpElements = new HashSet();

    private static final HashSet jspSelectionHelpElements = new HashSet();

    private static String[] htmlInputSelectionHelpElements =
        new String[] { "button", "submit", "cancel", "reset", "checkbox",
            "radio", "file" };

    static {
        SUPPORTED_TLDS.add("http://java.sun.com/jsf/core");
        SUPPORTED_TLDS.add("http://java.sun.com/jsf/html");
        SUPPORTED_TLDS.add("http://jakarta.apache.org/struts/tags-html");
        SUPPORTED_TLDS.add("http://struts.apache.org/tags-html");

        JSP_TAGS.add("jsp:attribute");
        JSP_TAGS.add("jsp:expression");
        JSP_TAGS.add("jsp:fallback");
        JSP_TAGS.add("jsp:scriptlet");
        JSP_TAGS.add("jsp:declaration");
        JSP_TAGS.add("jsp:directive.page");
        JSP_TAGS.add("jsp:directive.include");
        JSP_TAGS.add("jsp:directive.taglib");
        JSP_TAGS.add("jsp:include");
        JSP_TAGS.add("jsp:usebean");
        JSP_TAGS.add("jsp:setproperty");
        JSP_TAGS.add("jsp:getproperty");
        JSP_TAGS.add("jsp:forward");
        JSP_TAGS.add("jsp:plugin");
        JSP_TAGS.add("jsp:param");
        JSP_TAGS.add("jsp:params");
        JSP_TAGS.add("jsp:root");
        JSP_TAGS.add("jsp:text");

        // Lookups lower-case the local name first, so entries must be lower case to match.
        jsfHtmlSelectionHelpElements.addAll(Arrays.asList(new String[] { //
            "commandbutton", "graphicimage", "inputhidden", "inputtext",
                "inputsecret", "inputtextarea", "message", "messages",
                "outputtext", "outputformat", "outputlabel",
                "selectbooleancheckbox", "selectmanycheckbox",
                "selectmanylistbox", "selectmanymenu", "selectonelistbox",
                "selectonemenu", "selectoneradio" }));

        strutsHtmlSelectionHelpElements.addAll(Arrays.asList(new String[] { //
            "base", "button", "cancel", "checkbox", "errors", "file", "frame",
                "hidden", "image", "img", "javascript", "messages", "multibox",
                "option", "options", "optionscollection", "password", "radio",
                "reset", "rewrite", "select", "submit", "text", "textarea",
                "xhtml" }));

        jspSelectionHelpElements.addAll(Arrays.asList(new String[] { //
            "attribute", "expression", "fallback", "usebean",
                "setproperty", "getproperty", "param", "params", "declaration",
                "directive.include", "directive.page", "directive.taglib",
                "fallback", "forward", "include", "plugin", "scriptlet" }));

        htmlSelectionHelpElements.addAll(Arrays.asList(new String[] { //
            "hr", "select", "label", "button" }));
    }

    /**
     * Removes any custom classes styles from given string
     * 
     * @param theAttrVal
     * @return the classes without the custom styles.
     */
    public static String removeWD3Classes(String theAttrVal) {
        // Only the single space is a separator, so tabs stay inside tokens. Runs of spaces
        // collapse. For example, "a wd3_sel  b" gives "a b". A null value throws.
        StringBuffer newValue = new StringBuffer();
        StringTokenizer tokenizer =
            new StringTokenizer(theAttrVal, " ", false); //$NON-NLS-1$
        while (tokenizer.hasMoreTokens()) {
            String cssClass = tokenizer.nextToken();
            if (!cssClass.startsWith("wd3_")) { //$NON-NLS-1$
                if (newValue.length() > 0) {
                    newValue.append(" "); //$NON-NLS-1$
                }
                newValue.append(cssClass);
            }
        }
        return newValue.toString();
    }

    /**
     * Determines whether the given node is a dropped file.
     * 
     * @param newNode
     * @param webDesigner
     * @return fullpath of the file if it is a result of dropping an Eclipse's
     *         navigator file. Null, if the node is not a dropped file.
     */
    public static String isDroppedFile(nsIDOMNode newNode,
            WebDesigner3 webDesigner) {
        // Returns a path only for an anchor whose only child is a text node, where that text and
        // the href resolved against the temp folder name the same file.
        boolean isDOMElement = XPCOMUtil.isDOMElement(newNode);

        if (!isDOMElement
                || !"a".equalsIgnoreCase(newNode.getNodeName())) { //$NON-NLS-1$
            return null;
        }

        // is an link element.
        nsIDOMElement element = XPCOMUtil.getDOMElement(newNode);
        // does the link have a single text node as children ?
        nsIDOMNodeList childNodes = element.getChildNodes();
        if (childNodes.getLength() != 1
                || childNodes.item(0).getNodeType() != nsIDOMNode.TEXT_NODE) {
            return null;
        }

        // Just to protect against situations where we don't have access to the
        // href attribute.
        try {
            URI uri =
                new URI(XPCOMUtil.getDOMText(childNodes.item(0)).getNodeValue());

            // A relative href such as "x/a.txt" resolves under the temp folder. new File(URI)
            // throws for non-file or relative URIs, and the catch below turns that into null.
            URI fileURI = new URI(element.getAttribute("href")); //$NON-NLS-1$
            URI baseUri =
                WebDesigner3Plugin.getDefault().getTempPath().toFile().toURI();
            URI fullURI = baseUri.resolve(fileURI);

            // Both paths go through java.net.URI before being turned into
            // java.io.File objects, so they can be compared.
            File textFile = new File(uri);
            File hrefFile = new File(fullURI);
            // File.equals compares the paths as written, without canonicalizing them, so two
            // spellings of the same file do not match.
            if (!textFile.equals(hrefFile)) {
                return null;
            }
            return textFile.getAbsolutePath();
        } catch (Exception e) {
            // if we can't get the href attribute, we assume it's not a file
            // drop and proceed as usual.
            return null;
        }
    }

    /**
     * Determines whether the given node mesynthetic="true"
     * 
     * @param theNode
     * @return true if 'mesynthetic' is true
     */
    public static boolean isDesignElementSynthetic(nsIDOMNode theNode) {
        // Only the exact lower-case value "true" counts. Null and non-element nodes give false.
        if (theNode != null
                && theNode.getNodeType() == Node.ELEMENT_NODE
                && "true".equals(XPCOMUtil.getDOMElement(theNode).getAttribute("mesynthetic"))) { //$NON-NLS-1$ //$NON-NLS-2$
            return true;
        }
        return false;
    }

    /**
     * Determines whether the given element is in the "selection help" category,
     * which needs special processing by the DOMCoordinator. Elements in this
     * group need that the DOMCoordinator do some processing on them, but only
     * when selected.
     * 
     * @param theElement
     * @param theWebDesigner
     * @return String value if the element is in that category: selection - it
     *         only needs attention upon getting selected. resizer - needs to be
     *         processed by the resize code
     */
    public static String getSelectionHelp(Element theElement,
            WebDesigner3 theWebDesigner) {
        String selectionHelp = null;
        // The plain HTML checks run first, so an element that matches them never reaches the JSF,
        // Struts or JSP checks. Null means no special processing.
        if (DOMUtil.isOneOfInputElements(theElement,
            DOMCoordinatorUtils.htmlInputSelectionHelpElements)
                || htmlSelectionHelpElements.contains(theElement.getTagName().toLowerCase())) {
            selectionHelp = "selection"; //$NON-NLS-1$
        } else if (WebDesigner3Util.isJSFHTMLElement(theElement,
            theWebDesigner)) {
            String localName = theElement.getLocalName();
            if (jsfHtmlSelectionHelpElements.contains(localName.toLowerCase())) {
                selectionHelp = "resizer"; //$NON-NLS-1$
            }
        } else if (WebDesigner3Util.isStrutsHTMLElement(theElement,
            theWebDesigner)) {
            String localName = theElement.getLocalName();
            if (strutsHtmlSelectionHelpElements.contains(localName.toLowerCase())) {
                selectionHelp = "resizer"; //$NON-NLS-1$
            }

        } else if (isJSPElement(theElement)) {
            String localName = theElement.getLocalName();
            if (jspSelectionHelpElements.contains(localName.toLowerCase())) {
                selectionHelp = "resizer"; //$NON-NLS-1$
            }
        }
        return selectionHelp;
    }

    /**
     * Checks whether the given element has a jsp prefix.
     * 
     * @param theElement
     * @return true if the source element is a jsp tag.
     */
    private static boolean isJSPElement(Element theElement) {
        // Matches the whole qualified name, so only elements written with the "jsp" prefix are
        // recognized.
        if (theElement != null
                && JSP_TAGS.contains(theElement.getTagName().toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * Gets the static element binding for the given element.
     * 
     * @param theSourceElement
     * @param theWebDesigner
     * @return static element binding for the given element if a binding exists,
     *         null otherwise.
     */
    static String getStaticBindingForElement(Element theSourceElement,
            WebDesigner3 theWebDesigner) {
        // Null means the tag has no namespace prefix. "wd3_unsupported" means it has a prefix that
        // is not handled.
        String tagName = theSourceElement.getNodeName();
        String namespace = WebDesigner3Util.getNamespaceForTagName(tagName);
        if (namespace == null) {
            return null;
        }

        String defaultNamespace;
        if ("jsp".equals(namespace)) { //$NON-NLS-1$
            // the jsp paranoid check
            if (!JSP_TAGS.contains(tagName.toLowerCase())) {
                return "wd3_unsupported";}
            defaultNamespace = "jsp"; //$NON-NLS-1$
            // Dots are removed only after the JSP_TAGS check, because the set holds dotted names
            // such as "jsp:directive.page".
            tagName = tagName.replaceAll("\\.", ""); //$NON-NLS-1$ //$NON-NLS-2$

        } else {
            String tlduri =
                JSPDocumentTLDInfoUtil.getTLDURI(theWebDesigner, namespace);

            // Only URIs listed in SUPPORTED_TLDS get a binding. Any other taglib is marked
            // unsupported.
            if (tlduri == null || !isSupportedTLD(tlduri)) {
                return "wd3_unsupported"; //$NON-NLS-1$
            }
            
            TLDInfo info = TLDInfo.findByUri(tlduri);
            defaultNamespace = info.name;
        }
        // The binding is "wd3_" followed by the lower-cased taglib name and the lower-cased local
        // tag name.
        return "wd3_" + defaultNamespace.toLowerCase() //$NON-NLS-1$
                + WebDesigner3Util.getLocalTagName(tagName).toLowerCase();
    }

    /**
     * Checks if the given namespace uri is supported by the webdesigner.
     * 
     * @param tlduri
     * @return true if one of the supported taglibs. false, otherwise
     */
    static boolean isSupportedTLD(String tlduri) {
        return SUPPORTED_TLDS.contains(tlduri);
    }

    /**
     * Sets the values of the shadower attributes on the design element if the
     * key exists on the source element.
     * 
     * @param theSourceElement
     * @param theDesignElement
     * @param theAttrName
     */
    public static void setShadowAttr(Element theSourceElement,
            nsIDOMElement theDesignElement, String theAttrName) {
        if (theSourceElement.getAttribute(theAttrName) != null) {
            theDesignElement.setAttribute(buildShadowAttributeName(theAttrName),
                theSourceElement.getAttribute(theAttrName));
        }

    }

    /**
     * For example, "src" gives "wd3__shadow_src".
     */
    public static String buildShadowAttributeName(String theAttrName) {
        return "wd3__shadow_" + theAttrName; //$NON-NLS-1$
    }

    /**
     * Checks whether the given string is a shadow attr key.
     * 
     * @param theAttrName
     * @return true if the string is a shadow attr key, false otherwise.
     */
    public static boolean isShadowAttr(String theAttrName) {
        // Value keys such as "wd3__shadow_value_3" also start with this prefix, so they return
        // true here too.
        if (theAttrName == null) {
            return false;
        }
        if (theAttrName.startsWith("wd3__shadow_")) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Get the Name and Value pair for an attribute. If the given attribute is a
     * shadow attribute we use it to retrieve the actual name and value of the
     * shadowed attribute.
     * 
     * @param theAttrName
     * @param element
     * @return String[2] containing the Name at [0] and Value at [1]. If the
     *         attribute name is null, null is returned.
     */
    public static String[] getShadowedAttrNameValue(String theAttrName,
            nsIDOMElement element) {
        if (theAttrName == null) {
            return null;
        }
        String shadowedAttrName = null;
        // The name must be at least as long as the prefix, or substring throws. A numeric suffix
        // marks a pair. For "wd3__shadow_3", the attribute itself holds the real name and
        // "wd3__shadow_value_3" holds the value.
        int prefixLength = "wd3__shadow_".length(); //$NON-NLS-1$
        shadowedAttrName = theAttrName.substring(prefixLength);
        try {
            // parseInt accepts leading zeros and signs, so the suffix "03" reads the value from
            // "wd3__shadow_value_3".
            int num = Integer.parseInt(shadowedAttrName);
            String attributeName = element.getAttribute(theAttrName);
            String attributeValue =
                element.getAttribute("wd3__shadow_value_" + num); //$NON-NLS-1$

            return new String[] { attributeName, attributeValue };
        } catch (NumberFormatException e) {
            // the value was not numeric it's our typical shadowed attr
            String attributeValue = element.getAttribute(theAttrName);
            // For example, "wd3__shadow_src" gives {"src", its value}.
            return new String[] { shadowedAttrName, attributeValue };
        }
    }

    /**
     * Gets the valid tagname for the given element for rendering on the
     * editor's HTML design page.
     * 
     * @param theSourceElement
     * @param theWebDesigner
     * @return the tagname for the element
     */
    public static String getCustomTagNameForDesign(Element theSourceElement,
            WebDesigner3 theWebDesigner) {
        // if tagname has a namespace prefix ':' , quietly replace with ""
        String modifiedTagName =
            theSourceElement.getTagName().replaceAll(":", "").concat( //$NON-NLS-1$ //$NON-NLS-2$
                DOMCoordinator.nextCustomTagSequence());

        // does the tag have an uri associated with it ?
        if (JSPDocumentTLDInfoUtil.isStrutsHTMLTLDPrefix(theWebDesigner,
            theSourceElement.getPrefix())
                && theSourceElement.getLocalName().equalsIgnoreCase("form")) { //$NON-NLS-1$
            modifiedTagName = "div"; //$NON-NLS-1$
        } else if (JSPDocumentTLDInfoUtil.isJSFHTMLTLDPrefix(theWebDesigner,
            theSourceElement.getPrefix())
                && theSourceElement.getLocalName().equalsIgnoreCase("form")) { //$NON-NLS-1$
            modifiedTagName = "div"; //$NON-NLS-1$
        } else if (JSPDocumentTLDInfoUtil.isJSFCoreTLDPrefix(theWebDesigner,
            theSourceElement.getPrefix())) {
            if (theSourceElement.getLocalName().equalsIgnoreCase("view")
                    || theSourceElement.getLocalName().equalsIgnoreCase("subview")) {
                modifiedTagName = "div"; //$NON-NLS-1$

            }
        } else if (theSourceElement.getPrefix().equalsIgnoreCase("jsp")) {
            if (theSourceElement.getLocalName().equalsIgnoreCase("root")
                    || theSourceElement.getLocalName().equalsIgnoreCase("text")) {

                modifiedTagName = "div"; //$NON-NLS-1$
            }

        } else if (getStaticBindingForElement(theSourceElement, theWebDesigner).equals(
            "wd3_unsupported")) { //$NON-NLS-1$
            // if the tag belong to none of the known/supported taglibs, reject
            modifiedTagName = "div";
        }
        return modifiedTagName;

    }

    /**
     * Creates a start design tag.
     * 
     * @param theTagLibPrefix
     * @param theTagName
     * @return String containing the tag's start tag.
     */
    public static String createStartDesignTag(String theTagLibPrefix,
            String theTagName) {
        // Builds a unique name from the prefix, the tag name and a sequence number, and records
        // the original "prefix:name" in wd3_tagname.
        return createStartDesignTag(createTagName(theTagLibPrefix, theTagName),
            theTagLibPrefix, theTagName);

    }

    /**
     * Creates a start design tag.
     * 
     * @param newTagName
     * @param theTagLibPrefix
     * @param originalTagName
     * @return String containing the tag's start tag.
     */
    public static String createStartDesignTag(String newTagName,
            String theTagLibPrefix, String originalTagName) {
        // Output has no "<" or ">" and ends with a space so callers can append more attributes.
        // For example, ("hpanelGrid5", "h", "panelGrid") gives hpanelGrid5
        // wd3_tagname="h:panelGrid" followed by a space.
        StringBuffer sb = new StringBuffer();
        sb.append(newTagName).append(" ").append( //$NON-NLS-1$
            "wd3_tagname").append("=\"").append( //$NON-NLS-1$ //$NON-NLS-2$
            theTagLibPrefix).append(":").append(originalTagName).append( //$NON-NLS-1$
            "\" "); //$NON-NLS-1$
        return sb.toString();
    }

    /**
     * Creates a tagname, with a numeric suffix to make it unique
     * 
     * @param theTaglibPrefix
     * @param theTagName
     * @return the created tagname.
     */
    public static String createTagName(String theTaglibPrefix,
            String theTagName) {
        return theTaglibPrefix + theTagName
            + DOMCoordinator.nextCustomTagSequence();
    }

    /**
     * Adds comment containing characters that need special processing for
     * correct display.
     * 
     * @param element
     * @param value
     * @param theDesignDocument
     */
    public static void addCommentWithData(nsIDOMElement element, String value,
            nsIDOMDocument theDesignDocument) {
        // convert "<" to "&lt;"

        String data = StringEscapeUtils.escapeHtml(value);
        // convert '--' to '&dash;'
        data = data.replace("--", "&dash;"); //$NON-NLS-1$ //$NON-NLS-2$
        
        // Escaping runs before the "--" replacement so the "&" of "&dash;" is not escaped again.
        // XML comment data may not contain "--".
        nsIDOMComment comment = theDesignDocument.createComment(data);
        element.appendChild(XPCOMUtil.getDOMNode(comment));
    }

    /**
     * Checks whether the given string starts with the shadowed attribute value
     * prefix.
     * 
     * @param attrName
     * @return true if the string is a shadowed attribute value key
     */
    public static boolean isShadowAttrValue(String attrName) {
        // Null and empty names return false.
        if (Util.isNullOrEmpty(attrName)) {
            return false;
        }
        if (attrName.startsWith("wd3__shadow_value_")) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Corrects the src paths of images on the design page to the correct path
     * as understood by the system.
     * 
     * @param newNode
     * @param webDesigner
     */
    public static void fixImagePath(nsIDOMNode newNode,
            WebDesigner3 webDesigner) {
        boolean isDOMElement = XPCOMUtil.isDOMElement(newNode);

        if (!isDOMElement || !isImage(newNode)) {
            return;
        }

        nsIDOMElement element = XPCOMUtil.getDOMElement(newNode);

        // fix the images paths for those which have a shadow src attribute.
        String shadowSrcAttribute = buildShadowAttributeName("src");
        if (element.hasAttribute(shadowSrcAttribute)) {
            // turn off event propagation while we're fixing the image 
            // to avoid sync updates with the code.
            webDesigner.getDesignEditSystem().setEventPropogationEnabled(false);
            try {
                String src = element.getAttribute(shadowSrcAttribute);
                element.setAttribute("src", src);
                element.removeAttribute(shadowSrcAttribute);
            } finally {
                // Always set back to true, not to the value before the call, so a design system
                // that was not propagating ends up propagating.
                webDesigner.getDesignEditSystem().setEventPropogationEnabled(true);
            }
        }

        /*
         * The correct path is reconstructed here, for images with an empty dummy alt.
         */
        nsIDOMNamedNodeMap attributes = element.getAttributes();
        
        // The attributes are read after the shadow src has moved into src, so the count below sees
        // the final set.
        nsIDOMNode altAttr = attributes.getNamedItem("alt");

        nsIDOMNode srcAttr = attributes.getNamedItem("src");

        // if the image has exactly three attributes, including src and an
        // empty alt
        if ((attributes.getLength() == 3) && altAttr != null && srcAttr != null
                && Util.isNullOrEmpty(altAttr.getNodeValue())) {
            try {
                URI relURI = new URI(srcAttr.getNodeValue());

                URI baseUri =
                    WebDesigner3Plugin.getDefault().getTempPath().toFile().toURI();

                URI fullURI = baseUri.resolve(relURI);

                // belt and suspenders check - we really expect to find the
                // image here.
                File image = new File(fullURI);
                if (image.exists()) {
                    // remove the last path segment (which is the file name
                    // itself) to make it a relative path
                    IPath editorFolder = webDesigner.getEditorInputPath();
                    URI newURI = null;
                    boolean firstPass = true;
                    StringBuffer path = new StringBuffer();
                    newURI = fullURI;
                    // Walks up from the editor input's folder. The first pass only drops the file
                    // name, and each later pass adds "../". With the editor at /w/p/pages/a.jsp
                    // and the image at /w/p/img/x.png, the second pass yields "../img/x.png".
                    if (editorFolder != null) {
                        do {
                            editorFolder = editorFolder.removeLastSegments(1);
                            URI editorURI = editorFolder.toFile().toURI();
                            newURI = editorURI.relativize(fullURI);
                            if (!firstPass) {
                                path.append("../");
                            } else {
                                firstPass = false;
                            }
                        } while (newURI.isAbsolute()
                                && editorFolder.segmentCount() > 0);
                    }
                    // if we couldn't go up in the folder hiearachy to satisfy
                    // the relative path.
                    if (!newURI.isAbsolute()) {
                        path.append(newURI.toASCIIString());
                    } else {
                        // No relative form was found, so the collected "../" steps are dropped and
                        // src becomes the absolute URI. This is also what happens when the editor
                        // input path is null.
                        path = new StringBuffer(newURI.toASCIIString());
                    }

                    element.setAttribute("src", path.toString());
                }
            } catch (URISyntaxException e) {
                // A src that is not a valid URI is left unchanged.
                return;
            }
        }

    }

    /**
     * Checks whether the given dom node is an image type node.
     * 
     * @param newNode
     * @return true if the node is an image.
     */
    private static boolean isImage(nsIDOMNode newNode) {
        // An image is an img element or an input with type "image". Both checks ignore case.
        boolean isImage = false;
        String tagName = newNode.getNodeName();
        if ("img".equalsIgnoreCase(tagName)) {
            isImage = true;
        } else if ("input".equalsIgnoreCase(tagName)) { //$NON-NLS-1$
            nsIDOMElement element = XPCOMUtil.getDOMElement(newNode);
            isImage =
                "image".equalsIgnoreCase(element.getAttribute("type"));

        }

        return isImage;
    }

    /**
     * Checks whether the given source element is an image type element.
     * 
     * @param theSourceElement
     * @return true if the node is an image.
     */
    public static boolean isImage(Element theSourceElement) {
        boolean isImage = false;
        String tagName = theSourceElement.getTagName();
        if ("img".equalsIgnoreCase(tagName)) {
            isImage = true;
        } else if ("input".equalsIgnoreCase(tagName)) { //$NON-NLS-1$
            isImage =
                "image".equalsIgnoreCase(theSourceElement.getAttribute("type"));

        }

        return isImage;
    }


}
