// Part of the plain Java stand-in for the Mozilla engine (XULRunner/JavaXPCOM is not served here):
// text and comment nodes (DOMCharacterDataModified on change).
package org.mozilla.xpcom.internal;

import org.mozilla.interfaces.nsIDOMCharacterData;
import org.mozilla.interfaces.nsIDOMComment;
import org.mozilla.interfaces.nsIDOMText;
import org.mozilla.xpcom.XPCOMException;

public abstract class XCharData extends XNode implements nsIDOMCharacterData {
  String data;

  XCharData(XDocument theDoc, String theData) {
    super(theDoc, false);
    data = theData == null ? "" : theData;
  }

  public String getNodeValue() {
    return data;
  }

  public void setNodeValue(String theValue) {
    setData(theValue);
  }

  public String getData() {
    return data;
  }

  public void setData(String theData) {
    replaceData(0, data.length(), theData);
  }

  public long getLength() {
    return data.length();
  }

  int length() {
    return data.length();
  }

  public void insertData(long theOffset, String theData) {
    replaceData(theOffset, 0, theData);
  }

  public void deleteData(long theOffset, long theCount) {
    replaceData(theOffset, theCount, "");
  }

  void replaceData(long theOffset, long theCount, String theData) {
    check(theOffset);
    int start = (int) theOffset;
    int end = (int) Math.min(data.length(), theOffset + theCount);
    String added = theData == null ? "" : theData;
    if (end == start && added.length() == 0) {
      return;
    }
    String prev = data;
    data = data.substring(0, start) + added + data.substring(end);
    doc.textChanged(this, start, end - start, added.length());
    doc.mutation(this, "DOMCharacterDataModified", null, prev, data, null, 0);
  }

  private void check(long theOffset) {
    if (theOffset < 0 || theOffset > data.length()) {
      throw new XPCOMException(INDEX_SIZE_ERR, "CharacterData");
    }
  }

  static final class Text extends XCharData implements nsIDOMText {
    Text(XDocument theDoc, String theData) {
      super(theDoc, theData);
    }

    public String getNodeName() {
      return "#text";
    }

    public int getNodeType() {
      return TEXT_NODE;
    }

    XNode copy() {
      return new Text(doc, data);
    }

    String text() {
      return data;
    }
  }

  static final class Comment extends XCharData implements nsIDOMComment {
    Comment(XDocument theDoc, String theData) {
      super(theDoc, theData);
    }

    public String getNodeName() {
      return "#comment";
    }

    public int getNodeType() {
      return COMMENT_NODE;
    }

    XNode copy() {
      return new Comment(doc, data);
    }

    String text() {
      return "";
    }
  }
}
