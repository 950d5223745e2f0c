/*
 * Editor support of the XML refactoring, installed by EditorPlugin.start: a resource counts as
 * modified in an editor when an Eclipse editor open on its workspace file has unsaved changes.
 */
package com.valtevik.editor.refactoring.ui;

import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.FileEditorInput;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.resources.ResourceLocator;
import com.valtevik.editor.swtutil.SwtUtil;

import ro.sync.exml.xmlrefactory.ui.editor.RefactoringEditorSupport;

/**
 * Editor support of the XML refactoring inside Eclipse.
 */
public class EclipseRefactoringEditorSupport extends RefactoringEditorSupport {

  /**
   * @see ro.sync.exml.xmlrefactory.ui.editor.RefactoringEditorSupport#isModifiedInEditor(java.net.URL)
   */
  @Override
  public boolean isModifiedInEditor(URL url) {
    final IFile file = ResourceLocator.findFile(url);
    if (file == null) {
      return false;
    }
    final boolean[] dirty = new boolean[1];
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        IWorkbenchWindow window = EditorPlugin.getActiveWorkbenchWindow();
        if (window != null && window.getActivePage() != null) {
          IEditorPart editor = window.getActivePage().findEditor(new FileEditorInput(file));
          dirty[0] = editor != null && editor.isDirty();
        }
      }
    });
    return dirty[0];
  }
}
