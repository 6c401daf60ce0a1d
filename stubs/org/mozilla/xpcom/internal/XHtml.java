// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// parses HTML with jsoup into the engine's DOM, and writes the DOM back as markup with the text span
// of every node (the view shows that markup).
package org.mozilla.xpcom.internal;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.DocumentType;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.ParseSettings;
import org.jsoup.parser.Parser;

/**
 * Parses markup with jsoup into the stub DOM, and writes the DOM back as markup while recording
 * where each node's text starts and ends.
 */
final class XHtml {
  static final Set<String> VOID = new HashSet<String>(Arrays.asList("area", "base", "basefont", "br", "col",
      "embed", "frame", "hr", "img", "input", "isindex", "link", "meta", "param", "source", "track", "wbr"));
  private static final Set<String> RAW = new HashSet<String>(Arrays.asList("script", "style", "xmp"));

  private XHtml() {
  }

  private static Parser parser() {
    // Tag and attribute names keep the case written in the source here, whereas an HTML parser
    // such as the engine's folds them to one case.
    return Parser.htmlParser().settings(ParseSettings.preserveCase);
  }

  /** A new document for theUrl: the parsed file for a file URL, else an empty page. */
  static XDocument load(XBrowser theBrowser, String theUrl) {
    String html = "";
    String base = theUrl == null ? "" : theUrl;
    try {
      if (theUrl != null && theUrl.startsWith("file:")) {
        // Only a file: URL is read, and it is always decoded as UTF-8. The engine instead loads
        // any URL and detects the page's charset. Here any other URL, or a read failure, leaves
        // the markup empty and so gives an empty page.
        html = new String(Files.readAllBytes(new File(new URI(theUrl)).toPath()), StandardCharsets.UTF_8);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    XDocument d = new XDocument(theBrowser);
    d.quiet = true;
    convert(Jsoup.parse(html, base, parser()).childNodes(), d, d);
    d.quiet = false;
    return d;
  }

  /** Parses theHtml as the content of an element named theContext. */
  static XNode.Fragment fragment(XDocument theDoc, String theHtml, String theContext) {
    XNode.Fragment f = new XNode.Fragment(theDoc);
    convert(parser().parseFragmentInput(theHtml, new Element(theContext), ""), f, theDoc);
    return f;
  }

  private static void convert(List<Node> theNodes, XNode theTarget, XDocument theDoc) {
    for (Node c : theNodes) {
      XNode n = null;
      if (c instanceof Element) {
        XElement e = theDoc.newElement(((Element) c).tagName());
        for (Attribute a : c.attributes()) {
          if (XElement.isName(a.getKey())) {
            e.attrs.add(new XElement.Attr(e, a.getKey(), a.getValue()));
          }
        }
        convert(c.childNodes(), e, theDoc);
        n = e;
      } else if (c instanceof TextNode) {
        n = new XCharData.Text(theDoc, ((TextNode) c).getWholeText());
      } else if (c instanceof DataNode) {
        n = new XCharData.Text(theDoc, ((DataNode) c).getWholeData());
      } else if (c instanceof org.jsoup.nodes.Comment) {
        n = new XCharData.Comment(theDoc, ((org.jsoup.nodes.Comment) c).getData());
      } else if (c instanceof DocumentType) {
        DocumentType t = (DocumentType) c;
        n = new XNode.DocType(theDoc, t.name(), t.publicId(), t.systemId());
      }
      if (n != null) {
        theTarget.appendRaw(n);
      }
    }
  }

  static String escape(String theText, boolean theAttribute) {
    StringBuilder b = new StringBuilder();
    for (char c : theText.toCharArray()) {
      b.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '\u00a0' ? "&nbsp;"
          : c == '"' && theAttribute ? "&quot;" : String.valueOf(c));
    }
    return b.toString();
  }

  private static boolean raw(XNode theText) {
    return theText.parent instanceof XElement && RAW.contains(((XElement) theText.parent).name.toLowerCase());
  }

  /** The markup of theNode (for a fragment or document, of its children). */
  static String serialize(XNode theNode) {
    return new Layout(theNode).text;
  }

  /**
   * A node's markup with spans: {start, end} for character data; {start, start tag end, end tag
   * start, end} for elements, documents and fragments.
   */
  static final class Layout {
    final String text;
    final IdentityHashMap<XNode, int[]> spans = new IdentityHashMap<XNode, int[]>();
    private final StringBuilder out = new StringBuilder();

    Layout(XNode theNode) {
      write(theNode);
      text = out.toString();
    }

    private void write(XNode theNode) {
      int start = out.length();
      if (theNode instanceof XCharData) {
        String d = ((XCharData) theNode).data;
        out.append(theNode instanceof XCharData.Comment ? "<!--" + d + "-->" : raw(theNode) ? d : escape(d, false));
        spans.put(theNode, new int[] {start, out.length()});
        return;
      }
      if (theNode instanceof XNode.DocType) {
        XNode.DocType t = (XNode.DocType) theNode;
        out.append("<!DOCTYPE ").append(t.name);
        if (t.publicId.length() > 0) {
          out.append(" PUBLIC \"").append(t.publicId).append('"');
        }
        if (t.systemId.length() > 0) {
          out.append(" \"").append(t.systemId).append('"');
        }
        spans.put(theNode, new int[] {start, out.append('>').length()});
        return;
      }
      XElement e = theNode instanceof XElement ? (XElement) theNode : null;
      if (e != null) {
        out.append('<').append(e.name);
        for (XElement.Attr a : e.attrs) {
          out.append(' ').append(a.name).append("=\"").append(escape(a.value, true)).append('"');
        }
        out.append('>');
      }
      int tagEnd = out.length();
      for (int i = 0; i < theNode.count(); i++) {
        write(theNode.kids.get(i));
      }
      int endStart = out.length();
      if (e != null && (theNode.count() > 0 || !VOID.contains(e.name.toLowerCase()))) {
        out.append("</").append(e.name).append('>');
      }
      spans.put(theNode, new int[] {start, tagEnd, endStart, out.length()});
    }

    /** The text offset of a DOM point, or -1 when the node is not shown. */
    int offsetOf(XNode theNode, int theOffset) {
      int[] s = spans.get(theNode);
      if (s == null) {
        return -1;
      }
      if (theNode instanceof XCharData) {
        String d = ((XCharData) theNode).data.substring(0, Math.min(theOffset, theNode.length()));
        return s[0] + (theNode instanceof XCharData.Comment ? 4 + d.length() : raw(theNode) ? d.length() : escape(d, false).length());
      }
      int[] k = spans.get(theNode.kid(theOffset));
      return k != null ? k[0] : s[2];
    }

    /** The DOM point {node, offset} at a text offset; a third item is the element whose start tag is there. */
    Object[] pointAt(XNode theContainer, int theOffset) {
      for (int i = 0; i < theContainer.count(); i++) {
        XNode k = theContainer.kids.get(i);
        int[] s = spans.get(k);
        if (k instanceof XCharData.Text && theOffset >= s[0] && theOffset <= s[1]) {
          return new Object[] {k, Integer.valueOf(textOffset((XCharData) k, theOffset - s[0]))};
        }
        if (theOffset <= s[0]) {
          return new Object[] {theContainer, Integer.valueOf(i)};
        }
        if (theOffset < s[s.length - 1]) {
          if (!(k instanceof XElement) || theOffset > s[2]) {
            return new Object[] {theContainer, Integer.valueOf(i + 1)};
          }
          return theOffset < s[1] ? new Object[] {theContainer, Integer.valueOf(i), k} : pointAt(k, theOffset);
        }
      }
      return new Object[] {theContainer, Integer.valueOf(theContainer.count())};
    }

    private static int textOffset(XCharData theText, int theMarkupOffset) {
      if (raw(theText)) {
        return Math.min(theMarkupOffset, theText.length());
      }
      int shown = 0;
      for (int i = 0; i < theText.data.length(); i++) {
        if (shown >= theMarkupOffset) {
          return i;
        }
        shown += escape(theText.data.substring(i, i + 1), false).length();
      }
      return theText.data.length();
    }
  }
}
