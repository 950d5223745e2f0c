/*
 * Listener on the core's editor manager, added by EditorPlugin.start: when the core selects the
 * editor of a location, the Eclipse editor open on that workspace file is brought to the front.
 */
package com.valtevik.editor;

import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.FileEditorInput;

import com.valtevik.editor.resources.ResourceLocator;
import com.valtevik.editor.swtutil.SwtUtil;

import ro.sync.exml.editor.EditorSelectionListener;

/**
 * Brings the editor the core selects to the front.
 */
public class EditorManagerListener implements EditorSelectionListener {

  /**
   * @see ro.sync.exml.editor.EditorSelectionListener#editorSelected(java.net.URL)
   */
  @Override
  public void editorSelected(final URL editorLocation) {
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        IFile file = ResourceLocator.findFile(editorLocation);
        IWorkbenchWindow window = EditorPlugin.getActiveWorkbenchWindow();
        if (file != null && window != null && window.getActivePage() != null) {
          IWorkbenchPage page = window.getActivePage();
          IEditorPart editor = page.findEditor(new FileEditorInput(file));
          if (editor != null) {
            page.activate(editor);
          }
        }
      }
    });
  }
}
