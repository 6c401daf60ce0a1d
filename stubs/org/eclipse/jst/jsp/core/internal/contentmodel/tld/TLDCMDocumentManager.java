/*
 * Stand-in for JST's org.eclipse.jst.jsp.core.internal.contentmodel.tld.TLDCMDocumentManager (JST
 * is not served): reads the page's taglib directives from the document text and resolves each uri
 * to a tag library descriptor (.tld) under the WEB-INF of the page's web root (the nearest folder
 * above the page that holds WEB-INF): by the descriptor's <uri>, or by its path when the directive
 * names a .tld file.
 */
package org.eclipse.jst.jsp.core.internal.contentmodel.tld;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jst.jsp.core.internal.contentmodel.tld.provisional.TLDDocument;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TLDCMDocumentManager {
	private static final Pattern DIRECTIVE = Pattern.compile("<%@\\s*taglib\\b(.*?)%>", Pattern.DOTALL); //$NON-NLS-1$
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')"); //$NON-NLS-1$
	/** Parsed descriptors by path: {Long lastModified, TLDDocument}. */
	private static final Map DESCRIPTORS = new HashMap();

	private final IDocument document;

	/**
	 * @param theDocument
	 *            the page whose directives are read
	 */
	public TLDCMDocumentManager(IDocument theDocument) {
		document = theDocument;
	}

	/**
	 * @return the trackers of the directives with thePrefix before theOffset (all when theOffset
	 *         is negative)
	 */
	public List getCMDocumentTrackers(String thePrefix, int theOffset) {
		List result = new ArrayList();
		for (Iterator i = getCMDocumentTrackers(theOffset).iterator(); i.hasNext();) {
			TaglibTracker tracker = (TaglibTracker) i.next();
			if (tracker.getPrefix().equals(thePrefix)) {
				result.add(tracker);
			}
		}
		return result;
	}

	/**
	 * @return the trackers of the directives before theOffset (all when theOffset is negative),
	 *         in document order
	 */
	public List getCMDocumentTrackers(int theOffset) {
		List trackers = new ArrayList();
		File page = getPageFile();
		File webRoot = null;
		for (File dir = page == null ? null : page.getParentFile(); dir != null && webRoot == null; dir = dir.getParentFile()) {
			if (new File(dir, "WEB-INF").isDirectory()) { //$NON-NLS-1$
				webRoot = dir;
			}
		}
		Matcher directive = DIRECTIVE.matcher(document.get());
		while (directive.find() && (theOffset < 0 || directive.start() < theOffset)) {
			String prefix = null;
			String uri = null;
			Matcher attribute = ATTRIBUTE.matcher(directive.group(1));
			while (attribute.find()) {
				String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3);
				if ("prefix".equals(attribute.group(1))) { //$NON-NLS-1$
					prefix = value;
				} else if ("uri".equals(attribute.group(1))) { //$NON-NLS-1$
					uri = value;
				}
			}
			if (prefix != null && uri != null) {
				TLDDocument tld = webRoot == null ? null : findDescriptor(webRoot, page, uri);
				trackers.add(new TaglibTracker(prefix, uri, tld != null ? tld : new TLDDocument(null, new String[0])));
			}
		}
		return trackers;
	}

	private File getPageFile() {
		IStructuredModel model = StructuredModelManager.getModelManager().getExistingModelForRead(document);
		if (model == null) {
			return null;
		}
		try {
			return model.getBaseLocation() == null ? null : new File(model.getBaseLocation()).getAbsoluteFile();
		} finally {
			model.releaseFromRead();
		}
	}

	private static TLDDocument findDescriptor(File theWebRoot, File thePage, String theUri) {
		if (theUri.endsWith(".tld")) { //$NON-NLS-1$
			File file = theUri.startsWith("/") ? new File(theWebRoot, theUri) : new File(thePage.getParentFile(), theUri); //$NON-NLS-1$
			if (file.isFile()) {
				return read(file);
			}
		}
		List files = new ArrayList();
		collect(new File(theWebRoot, "WEB-INF"), files); //$NON-NLS-1$
		for (Iterator i = files.iterator(); i.hasNext();) {
			TLDDocument tld = read((File) i.next());
			if (tld != null && theUri.equals(tld.getUri())) {
				return tld;
			}
		}
		return null;
	}

	private static void collect(File theFolder, List theFiles) {
		File[] children = theFolder.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				collect(children[i], theFiles);
			} else if (children[i].getName().toLowerCase().endsWith(".tld")) { //$NON-NLS-1$
				theFiles.add(children[i]);
			}
		}
	}

	/**
	 * @return the descriptor in theFile (its <uri> and the names of its <tag>s), null when it
	 *         cannot be parsed
	 */
	private static synchronized TLDDocument read(File theFile) {
		Object[] cached = (Object[]) DESCRIPTORS.get(theFile.getPath());
		if (cached != null && ((Long) cached[0]).longValue() == theFile.lastModified()) {
			return (TLDDocument) cached[1];
		}
		TLDDocument tld;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			Element root = factory.newDocumentBuilder().parse(theFile).getDocumentElement();
			List names = new ArrayList();
			NodeList tags = root.getElementsByTagName("tag"); //$NON-NLS-1$
			for (int i = 0; i < tags.getLength(); i++) {
				String name = childText((Element) tags.item(i), "name"); //$NON-NLS-1$
				if (name != null) {
					names.add(name);
				}
			}
			tld = new TLDDocument(childText(root, "uri"), (String[]) names.toArray(new String[names.size()])); //$NON-NLS-1$
		} catch (Exception e) {
			tld = null;
		}
		DESCRIPTORS.put(theFile.getPath(), new Object[] { Long.valueOf(theFile.lastModified()), tld });
		return tld;
	}

	private static String childText(Element theParent, String theName) {
		for (Node child = theParent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && theName.equals(child.getNodeName())) {
				return child.getTextContent().trim();
			}
		}
		return null;
	}
}
