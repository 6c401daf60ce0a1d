/*
 * Decides which editor inputs are accepted and builds an editor input for a path.
 * createEditorInput prefers a workspace FileEditorInput and otherwise wraps the path as a local
 * FileStoreEditorInput, so isEditorInputAcceptable accepts either result. isWorkspaceResource
 * tells the two kinds apart.
 */
package com.privavik.eclipse.webdesigner3.util;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;

public class SnapUtils {

  public static boolean isEditorInputAcceptable(IEditorInput theEditorInput) {
    boolean returnValue = false;
    if (theEditorInput instanceof FileStoreEditorInput) {
      returnValue = true;
    } else if (theEditorInput instanceof IFileEditorInput) {
      returnValue = true;
    }
    return returnValue;
  }

  public static IURIEditorInput createEditorInput(IPath path) {

    // only look for a workspace file when the path has no device; otherwise
    // fall back to the local file system
    IURIEditorInput editorInput = null;
    if (path.getDevice() == null) {
      IResource resource = ResourcesPlugin.getWorkspace().getRoot()
          .findMember(path);
      // A path that names a folder, a missing member, or nothing in the workspace leaves
      // editorInput null, so the local store is used instead. For example, C:/tmp/a.jsp has a
      // device and goes straight to the local file system.
      if (resource != null && resource.getType() == IResource.FILE
          && resource.exists()) {
        editorInput = new FileEditorInput((IFile) resource);
      }
    }
    if (editorInput == null) {
      IFileStore store = EFS.getLocalFileSystem().getStore(path);
      editorInput = new FileStoreEditorInput(store);
    }

    return editorInput;
  }

  public static boolean isWorkspaceResource(IEditorInput input) {
    if (input instanceof IFileEditorInput)
      return true;
      return false;
  }
}
