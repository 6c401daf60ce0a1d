/*
 * Stand-in for WST's org.eclipse.wst.sse.core.StructuredModelManager. It SHADOWS the class of the
 * real eclipse-wst-sse-core jar: the real model manager needs the workbench (model handler
 * registry, workspace). This one keeps one real xml core DOM model (DOMModelImpl over a
 * BasicStructuredDocument with the XML source parser and re-parser) per document or file, hands it
 * out for read and for edit and counts the references until the last release.
 */
package org.eclipse.wst.sse.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jst.jsp.core.internal.domdocument.DOMModelForJSP;
import org.eclipse.wst.html.core.internal.document.HTMLModelParserAdapter;
import org.eclipse.jst.jsp.core.internal.provisional.contenttype.ContentTypeIdForJSP;
import org.eclipse.wst.sse.core.internal.encoding.EncodingRule;
import org.eclipse.wst.sse.core.internal.provisional.IModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.text.BasicStructuredDocument;
import org.eclipse.wst.sse.core.internal.util.URIResolver;
import org.eclipse.wst.xml.core.internal.document.DOMModelImpl;
import org.eclipse.wst.xml.core.internal.parser.XMLSourceParser;
import org.w3c.dom.Document;
import org.eclipse.wst.xml.core.internal.parser.XMLStructuredDocumentReParser;

public final class StructuredModelManager {

	private static final Manager MANAGER = new Manager();

	private StructuredModelManager() {
	}

	/**
	 * @return the model manager of this process
	 */
	public static IModelManager getModelManager() {
		return MANAGER;
	}

	/**
	 * A DOM model of the real xml core whose references are counted by this manager (the real
	 * AbstractStructuredModel would ask the real manager implementation).
	 */
	public static class Model extends DOMModelImpl {
		int readCount;
		int editCount;

		public IModelManager getModelManager() {
			return MANAGER;
		}

		protected Document internalCreateDocument() {
			return new HTMLModelParserAdapter.HTMLDocument(this);
		}

		public void releaseFromEdit() {
			MANAGER.release(this, false);
		}

		public void releaseFromRead() {
			MANAGER.release(this, true);
		}
	}

	private static final class Manager implements IModelManager {
		private final List models = new ArrayList();

		synchronized void release(Model theModel, boolean forRead) {
			if (forRead) {
				theModel.readCount--;
			} else {
				theModel.editCount--;
			}
			if (theModel.readCount <= 0 && theModel.editCount <= 0) {
				models.remove(theModel);
			}
		}

		private synchronized IStructuredModel find(Object theKey, boolean forRead) {
			for (Iterator i = models.iterator(); i.hasNext();) {
				Model model = (Model) i.next();
				if (model.getStructuredDocument() == theKey || theKey.equals(model.getBaseLocation())) {
					if (forRead) {
						model.readCount++;
					} else {
						model.editCount++;
					}
					return model;
				}
			}
			return null;
		}

		/**
		 * Creates and manages a model for theText; theId is the path of the file (a file of the JSP
		 * content type gets a JSP model) and becomes the model's base location.
		 */
		private synchronized IStructuredModel create(String theId, String theText, boolean forRead) {
			IStructuredModel existing = find(theId, forRead);
			if (existing != null) {
				return existing;
			}
			IContentTypeManager types = Platform.getContentTypeManager();
			IContentType type = types.findContentTypeFor(theId);
			Model model = type != null && type.isKindOf(types.getContentType(ContentTypeIdForJSP.ContentTypeID_JSP))
					? new DOMModelForJSP() : new Model();
			BasicStructuredDocument document = new BasicStructuredDocument(new XMLSourceParser());
			XMLStructuredDocumentReParser reParser = new XMLStructuredDocumentReParser();
			reParser.setStructuredDocument(document);
			document.setReParser(reParser);
			model.setStructuredDocument(document);
			model.setBaseLocation(theId);
			model.getDocument().addAdapter(new HTMLModelParserAdapter());
			document.set(theText);
			if (forRead) {
				model.readCount = 1;
			} else {
				model.editCount = 1;
			}
			models.add(model);
			return model;
		}

		private static String read(InputStream theStream) throws IOException {
			try {
				return new String(theStream.readAllBytes(), StandardCharsets.UTF_8);
			} finally {
				theStream.close();
			}
		}

		public IStructuredModel getExistingModelForEdit(IDocument theDocument) {
			return find(theDocument, false);
		}

		public IStructuredModel getExistingModelForRead(IDocument theDocument) {
			return find(theDocument, true);
		}

		public IStructuredModel getModelForRead(IFile theFile) throws IOException, CoreException {
			File file = theFile.getLocation().toFile();
			// Reads the file from its disk location and always decodes it as UTF-8. The real
			// manager instead takes the encoding from the file's content description.
			return create(file.getAbsolutePath(), new String(Files.readAllBytes(file.toPath()),
					StandardCharsets.UTF_8), true);
		}

		/**
		 * Throws UnsupportedOperationException here, unlike the real manager, which creates or
		 * shares the file's model for edit; only the stream overload below gives an edit model in
		 * this stub.
		 */
		public IStructuredModel getModelForEdit(IFile theFile) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getModelForEdit(String theId, InputStream theStream,
				URIResolver theResolver) throws IOException {
			// The resolver is ignored here, and the stream is always decoded as UTF-8. The real
			// manager uses the resolver for the model and detects the encoding.
			return create(theId, read(theStream), false);
		}

		public IStructuredModel getModelForRead(String theId, InputStream theStream,
				URIResolver theResolver) {
			// Throws here, unlike the real manager, which returns a shared read model built from
			// the stream; callers needing one must use getModelForRead with an IFile.
			throw new UnsupportedOperationException();
		}

		public String calculateId(IFile theFile) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel copyModelForEdit(String theOldId, String theNewId) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel createNewInstance(IStructuredModel theModel) {
			throw new UnsupportedOperationException();
		}

		public IStructuredDocument createNewStructuredDocumentFor(IFile theFile) {
			throw new UnsupportedOperationException();
		}

		public IStructuredDocument createStructuredDocumentFor(IFile theFile) {
			throw new UnsupportedOperationException();
		}

		public IStructuredDocument createStructuredDocumentFor(String theContentTypeId) {
			throw new UnsupportedOperationException();
		}

		public IStructuredDocument createStructuredDocumentFor(String theFilename,
				InputStream theStream, URIResolver theResolver) {
			throw new UnsupportedOperationException();
		}

		public IStructuredDocument createStructuredDocumentFor(String theFilename,
				InputStream theStream, URIResolver theResolver, String theEncoding) {
			throw new UnsupportedOperationException();
		}

		public IStructuredDocument createStructuredDocumentFor(String theFilename,
				String theContent, URIResolver theResolver) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel createUnManagedStructuredModelFor(IFile theFile) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel createUnManagedStructuredModelFor(String theContentTypeId) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel createUnManagedStructuredModelFor(String theContentTypeId,
				URIResolver theResolver) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getExistingModelForEdit(IFile theFile) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The lookups by id, by file and for reference counts all throw in this stub. Existing
		 * models can only be found by their document, through the two IDocument overloads.
		 */
		public IStructuredModel getExistingModelForEdit(Object theId) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getExistingModelForRead(IFile theFile) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getExistingModelForRead(Object theId) {
			throw new UnsupportedOperationException();
		}

		public Enumeration getExistingModelIds() {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getModelForEdit(IFile theFile, EncodingRule theRule) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getModelForEdit(IFile theFile, String theEncoding,
				String theLineDelimiter) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getModelForEdit(IStructuredDocument theDocument) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getModelForRead(IFile theFile, EncodingRule theRule) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getModelForRead(IFile theFile, String theEncoding,
				String theLineDelimiter) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getModelForRead(IStructuredDocument theDocument) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getNewModelForEdit(IFile theFile, boolean theForce) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel getNewModelForRead(IFile theFile, boolean theForce) {
			throw new UnsupportedOperationException();
		}

		public int getReferenceCount(Object theId) {
			throw new UnsupportedOperationException();
		}

		public int getReferenceCountForEdit(Object theId) {
			throw new UnsupportedOperationException();
		}

		public int getReferenceCountForRead(Object theId) {
			throw new UnsupportedOperationException();
		}

		public boolean isShared(Object theId) {
			throw new UnsupportedOperationException();
		}

		public boolean isSharedForEdit(Object theId) {
			throw new UnsupportedOperationException();
		}

		public boolean isSharedForRead(Object theId) {
			throw new UnsupportedOperationException();
		}

		public boolean isStateChanging() {
			throw new UnsupportedOperationException();
		}

		public void moveModel(Object theOldId, Object theNewId) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel reinitialize(IStructuredModel theModel) {
			throw new UnsupportedOperationException();
		}

		public IStructuredModel reloadModel(Object theId, InputStream theStream) {
			throw new UnsupportedOperationException();
		}

		public void saveStructuredDocument(IStructuredDocument theDocument, IFile theFile) {
			throw new UnsupportedOperationException();
		}
	}
}
