/*
 * Answers tag-library questions for the JSP open in a WebDesigner3 editor: which TLD URI a prefix
 * maps to, which prefix a URI maps to, whether a prefix belongs to the Struts or JSF libraries,
 * and whether a prefixed tag exists. Lookups go through the document's TLDCMDocumentManager, whose
 * TaglibTrackers carry each declared taglib's prefix, URI and elements. When the document gives no
 * answer, both directions fall back to DefaultTLDNamespaceSettings for the editor's project. The
 * WebDesigner3 overloads only resolve the project and IDocument from the source editor and
 * delegate.
 */
package com.privavik.eclipse.webdesigner3.util;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.ui.taglib.DefaultTLDNamespaceSettings;
import com.privavik.eclipse.webdesigner3.WebDesigner3;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jst.jsp.core.internal.contentmodel.TaglibController;
import org.eclipse.jst.jsp.core.internal.contentmodel.tld.TLDCMDocumentManager;
import org.eclipse.jst.jsp.core.internal.contentmodel.tld.TaglibTracker;
import org.eclipse.jst.jsp.core.internal.contentmodel.tld.provisional.TLDDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNamedNodeMap;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;

public class JSPDocumentTLDInfoUtil {

  /**
   * Both the Jakarta and the Apache URIs are listed, so a page declaring either one counts as
   * using the Struts HTML library.
   */
  private static final String[] STRUTS_HTMLTLD_URIS = {
      "http://jakarta.apache.org/struts/tags-html",
      "http://struts.apache.org/tags-html" };
  private static final String[] STRUTS_BEANTLD_URIS = {
      "http://jakarta.apache.org/struts/tags-bean",
      "http://struts.apache.org/tags-bean" };
  private static final String[] JSF_CORE_URIS = { "http://java.sun.com/jsf/core" };
  private static final String[] JSF_HTML_URIS = { "http://java.sun.com/jsf/html" };

  public static boolean isJSPTLDPrefix(WebDesigner3 theWebDesigner,
      String thePrefix) {
    // The jsp prefix is checked directly, without a document lookup, and the designer argument is
    // ignored.
    return "jsp".equals(thePrefix);
  }

  public static boolean isStrutsHTMLTLDPrefix(WebDesigner3 theWebDesigner,
      String thePrefix) {
    return doesPrefixMap2URIs(theWebDesigner, thePrefix, STRUTS_HTMLTLD_URIS);
  }

  public static boolean isStrutsBEANTLDPrefix(WebDesigner3 theWebDesigner,
      String thePrefix) {
    return doesPrefixMap2URIs(theWebDesigner, thePrefix, STRUTS_BEANTLD_URIS);
  }

  public static boolean isJSFCoreTLDPrefix(WebDesigner3 theWebDesigner,
      String thePrefix) {
    return doesPrefixMap2URIs(theWebDesigner, thePrefix, JSF_CORE_URIS);
  }

  public static boolean isJSFHTMLTLDPrefix(WebDesigner3 theWebDesigner,
      String thePrefix) {
    return doesPrefixMap2URIs(theWebDesigner, thePrefix, JSF_HTML_URIS);
  }

  public static boolean doesPrefixMap2URIs(WebDesigner3 theWebDesigner,
      String thePrefix, String[] theURIs) {
    boolean result = false;
    String queryURI = getTLDURI(theWebDesigner, thePrefix);
    if (!Util.isNullOrEmpty(queryURI)) {
      for (int i = 0; i < theURIs.length && !result; i++) {
        String uri = theURIs[i];
        result = queryURI.equals(uri);
      }
    }
    return result;
  }

  public static String getTLDURI(WebDesigner3 theWebDesigner, String thePrefix) {
    return getTLDURI(getProject(theWebDesigner), getIDocument(theWebDesigner),
        thePrefix);
  }

  private static IProject getProject(WebDesigner3 theWebDesigner) {
    IEditorInput editorInput = theWebDesigner.getSourceEditor()
        .getEditorInput();
    // Inputs that do not adapt to IResource yield a null project, which is passed on unchanged to
    // the default namespace lookup.
    IResource adapter = editorInput.getAdapter(IResource.class);
    IProject project;
    if (adapter != null) {
      project = adapter.getProject();
    } else {
      project = null;
    }
    return project;
  }

  /**
   * Returns the URI corresponding to the input prefix. This is either looked
   * up in the provided IDocument or in the default TLD namespace settings.
   * 
   * @param theProject
   * @param theDoc
   * @param thePrefix
   * @return The TLD URI for the input prefix.
   */
  public static String getTLDURI(IProject theProject, IDocument theDoc,
      String thePrefix) {
    String uri = null;
    List trackers = getTaglibTrackers(theDoc, thePrefix);
    if (trackers != null && !trackers.isEmpty()) {
      Iterator iter = trackers.iterator();
      // Only the first tracker the manager returns for the prefix is consulted, even if the prefix
      // is declared more than once.
      if (iter.hasNext()) {
        TaglibTracker tracker = (TaglibTracker) iter.next();
        uri = getTrackerURI(tracker);
      }
    }
    // A missing tracker, or one without a URI, falls through to the project's default namespace
    // settings.
    if (Util.isNullOrEmpty(uri)) {
      uri = DefaultTLDNamespaceSettings.getTLDURIForDefaultNamespace(
          theProject, thePrefix);
    }
    return uri;
  }

  /**
   * Returns the prefix corresponding to the input URI. This is either looked
   * up in the provided IDocument or in the default TLD namespace settings.
   * 
   * @param theProject
   * @param theDoc
   * @param theURI
   * @return The TLD prefix for the input URI.
   */
  public static String getTLDPrefix(IProject theProject, IDocument theDoc,
      String theURI) {
    String prefix = null;
    List trackers = getTaglibTrackers(theDoc);
    if (trackers != null && !trackers.isEmpty()) {
      for (Iterator iter = trackers.iterator(); iter.hasNext();) {
        TaglibTracker tracker = (TaglibTracker) iter.next();
        String trackerURI = getTrackerURI(tracker);
        // theURI must not be null here. The first tracker whose URI matches supplies the prefix.
        if (theURI.equals(trackerURI)) {
          prefix = tracker.getPrefix();
          break;
        }
      }
    }
    if (Util.isNullOrEmpty(prefix)) {
      prefix = DefaultTLDNamespaceSettings.getDefaultNamespaceForTLDURI(
          theProject, theURI);
    }
    return prefix;
  }

  private static List getTaglibTrackers(IDocument theDoc, String thePrefix) {
    TLDCMDocumentManager mgr = TaglibController.getTLDCMDocumentManager(theDoc);
    if (mgr != null) {
      return mgr.getCMDocumentTrackers(thePrefix, -1);
    }
    // A document without a TLD manager yields an empty list rather than null, so callers can
    // iterate without a check.
    return Collections.EMPTY_LIST;
  }

  public static boolean isExistingTag(WebDesigner3 designer, String tag) {
    // Only prefixed names are checked. With no colon, a leading colon, or an empty name after the
    // colon such as p:, the method returns true.
    int delimeterPosition = tag.indexOf(':');
    if (delimeterPosition > 0) {
      String prefix = tag.substring(0, delimeterPosition);
      String elementName = tag.substring(delimeterPosition + 1);
      if (!Util.isNullOrEmpty(elementName)) {
        List taglibTrackers = getTaglibTrackers(getIDocument(designer), prefix);
        for (Iterator iter = taglibTrackers.iterator(); iter.hasNext();) {
          TaglibTracker tracker = (TaglibTracker) iter.next();
          CMNamedNodeMap elements = tracker.getElements();
          // The lookup uses the full prefixed tag. For h:form, the name h:form is looked up in the
          // elements of each tracker for prefix h, and the method returns false when no tracker
          // has it or there are no trackers.
          CMNode namedItem = elements.getNamedItem(tag);
          if (namedItem != null) {
            return true;
          }
        }
        return false;
      }
    }
    return true;
  }

  private static IDocument getIDocument(WebDesigner3 designer) {
    return designer.getSourceEditor().getTextViewer().getDocument();
  }

  private static List getTaglibTrackers(IDocument theDoc) {
    TLDCMDocumentManager mgr = TaglibController.getTLDCMDocumentManager(theDoc);
    if (mgr != null) {
      return mgr.getCMDocumentTrackers(-1);
    }
    return Collections.EMPTY_LIST;
  }

  public static String getTrackerURI(TaglibTracker theTracker) {
    // Null trackers, and trackers whose document is not a TLDDocument, give null. Otherwise the
    // TLD's own uri is used, with the tracker's URI as the fallback.
    if (theTracker != null && theTracker.getDocument() instanceof TLDDocument) {
      String uri = ((TLDDocument) theTracker.getDocument()).getUri();
      if (Util.isNullOrEmpty(uri)) {
        uri = theTracker.getURI();
      }
      return uri;
    }
    return null;
  }

  public static String getTLDPrefix(WebDesigner3 designer, String uri) {
    return getTLDPrefix(getProject(designer), getIDocument(designer), uri);
  }
}
