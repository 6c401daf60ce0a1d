package com.privavik.eclipse.webdesigner3.util;

import com.privavik.eclipse.webdesigner3.WebDesigner3Plugin;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

/**
 * Runs a read-only operation on a structured model taken either from an editor's existing model or
 * from a file. Exactly one of editor and file is set.
 */
public abstract class ModelOperation {

  private final ITextEditor editor;
  private final IFile file;
  private Object result;

  /**
   * @param editor
   * @return The IDocument for the input editor.
   */
  private static IDocument getDocument(final ITextEditor editor) {
    return editor.getDocumentProvider().getDocument(editor.getEditorInput());
  }

  /**
   * Create an operation on the model of the input file
   * 
   * @param file
   */
  public ModelOperation(IFile file) {
    super();
    this.file = file;
    this.editor = null;
  }

  /**
   * Create an operation on the existing model of the document underlying the
   * input editor.
   * 
   * @param editor
   *          The editor whose document model is to be used.
   */
  public ModelOperation(ITextEditor editor) {
    this.editor = editor;
    this.file = null;
  }

  /**
   * Returns the structured model backing the JSP
   * 
   * @return the structured model
   */
  private IStructuredModel getModel() {
    // decide whether the model comes from an ITextEditor var or an IFile
    if (editor != null) {
      // Does not load a model, so this is null when none exists for the document and run then
      // returns null.
      return StructuredModelManager.getModelManager().getExistingModelForRead(
          getDocument(editor));
    } else {
      try {

        // Load failures are logged and yield null instead of throwing.
        return StructuredModelManager.getModelManager().getModelForRead(file);
      } catch (IOException e) {
        WebDesigner3Plugin.getDefault().log(e.getLocalizedMessage(), e);
      } catch (CoreException e) {
        WebDesigner3Plugin.getDefault().log(e.getLocalizedMessage(), e);
      }
      return null;
    }

  }

  /**
   * Perform the operation on the read-only model if possible
   * 
   * @return resulting value from the operation or null if the model could not
   *         be used
   */
  public final Object run() {
    // A null return also comes from a runOperation that returns null, so null alone does not prove
    // the model was unusable.
    if (useROModel()) {
      return result;
    } else {
      return null;
    }
  }

  /**
   * Implemented by subclasses to perform the operation on the input model.
   * 
   * @param model
   *          The read-only model of the editor's document or the file.
   * @return A value representing a possible result of the operation.
   */
  protected abstract Object runOperation(IDOMModel model);

  /**
   * Helper method for using the RO model
   * 
   * @return true if the xml model was used
   */
  private boolean useROModel() {
    IStructuredModel model = getModel();
    try {
      // A null or non-DOM model is skipped but still passes through the finally block.
      if (!(model instanceof IDOMModel))
        return false;
      result = runOperation((IDOMModel) model);
    } catch (RuntimeException e) {
      WebDesigner3Plugin.getDefault().log("Unexpected", e);
      return false;
    } finally {
      // Each model obtained for read must be released exactly once, including when runOperation
      // throws.
      if (model != null)
        model.releaseFromRead();
    }
    return true;
  }

}
