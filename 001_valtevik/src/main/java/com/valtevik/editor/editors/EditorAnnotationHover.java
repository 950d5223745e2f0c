/*
 * Hover of the vertical ruler of the plug-in's text editors: shows the messages of the annotations
 * (validation problems, spelling, bookmarks) on the line under the mouse, one per line.
 */
package com.valtevik.editor.editors;

import java.util.Iterator;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the annotation messages of a ruler line.
 */
public class EditorAnnotationHover implements IAnnotationHover {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(EditorAnnotationHover.class);

  /**
   * The editor, may be null.
   */
  private final OxygenBaseEditor editor;

  /**
   * @param editor The editor, may be null.
   */
  public EditorAnnotationHover(OxygenBaseEditor editor) {
    this.editor = editor;
  }

  /**
   * @return The messages of the annotations on the line, null when there is none.
   */
  @Override
  public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
    IAnnotationModel model = sourceViewer.getAnnotationModel();
    IDocument document = sourceViewer.getDocument();
    if (model == null || document == null) {
      return null;
    }
    StringBuilder info = new StringBuilder();
    Iterator<Annotation> it = model.getAnnotationIterator();
    while (it.hasNext()) {
      Annotation annotation = it.next();
      Position position = model.getPosition(annotation);
      String text = annotation.getText();
      if (position == null || text == null || annotation.isMarkedDeleted()) {
        continue;
      }
      try {
        if (document.getLineOfOffset(position.getOffset()) == lineNumber) {
          if (info.length() > 0) {
            info.append('\n');
          }
          info.append(text);
        }
      } catch (BadLocationException e) {
        LOG.debug(e.getMessage(), e);
      }
    }
    return info.length() > 0 ? info.toString() : null;
  }

  /**
   * @return The editor, may be null.
   */
  public OxygenBaseEditor getEditor() {
    return editor;
  }
}
