/*
 * Folding helpers for the schema diagram beside a text editor: before the caret is moved to a
 * line, the fold that hides it is expanded.
 */
package com.valtevik.editor.schemadiagram;

import java.util.Iterator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.jface.text.ITextOperationTarget;

/**
 * Folding helpers.
 */
public final class FoldingUtil {

  /**
   * Static helper.
   */
  private FoldingUtil() {
  }

  /**
   * Expands the collapsed folds that hold a line of a document shown in the active editor.
   *
   * @param document The document.
   * @param line The 0-based line.
   * @throws BadLocationException If the line is not in the document.
   */
  public static void expandFoldAt(IDocument document, int line) throws BadLocationException {
    if (line < 0 || !PlatformUI.isWorkbenchRunning()) {
      return;
    }
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    IWorkbenchPage page = window == null ? null : window.getActivePage();
    IEditorPart editor = page == null ? null : page.getActiveEditor();
    Object target = editor == null ? null : editor.getAdapter(ITextOperationTarget.class);
    if (!(target instanceof ProjectionViewer) || ((ProjectionViewer) target).getDocument() != document) {
      return;
    }
    ProjectionAnnotationModel model = ((ProjectionViewer) target).getProjectionAnnotationModel();
    if (model == null) {
      return;
    }
    int offset = document.getLineOffset(line);
    for (Iterator<?> it = model.getAnnotationIterator(); it.hasNext();) {
      Object annotation = it.next();
      if (annotation instanceof ProjectionAnnotation && ((ProjectionAnnotation) annotation).isCollapsed()) {
        Position p = model.getPosition((ProjectionAnnotation) annotation);
        if (p != null && p.includes(offset)) {
          model.expand((ProjectionAnnotation) annotation);
        }
      }
    }
  }
}
