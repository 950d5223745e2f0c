/*
 * Text hover of the plug-in's text editors: over an annotated region (a validation problem, a
 * spelling error) it shows the messages of the annotations that cover the mouse offset.
 */
package com.valtevik.editor.editors;

import java.util.Iterator;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Shows the messages of the annotations under the mouse.
 */
public class EditorTextHover implements ITextHover {

  /**
   * The editor, may be null.
   */
  private final OxygenBaseEditor editor;

  /**
   * @param editor The editor, may be null.
   */
  public EditorTextHover(OxygenBaseEditor editor) {
    this.editor = editor;
  }

  /**
   * @return The messages of the annotations covering the region, null when there is none.
   */
  @Override
  public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
    if (!(textViewer instanceof ISourceViewer)) {
      return null;
    }
    IAnnotationModel model = ((ISourceViewer) textViewer).getAnnotationModel();
    if (model == null) {
      return null;
    }
    StringBuilder info = new StringBuilder();
    Iterator<Annotation> it = model.getAnnotationIterator();
    while (it.hasNext()) {
      Annotation annotation = it.next();
      Position position = model.getPosition(annotation);
      String text = annotation.getText();
      if (position != null && text != null && !annotation.isMarkedDeleted()
          && position.overlapsWith(hoverRegion.getOffset(), Math.max(hoverRegion.getLength(), 1))) {
        if (info.length() > 0) {
          info.append('\n');
        }
        info.append(text);
      }
    }
    return info.length() > 0 ? info.toString() : null;
  }

  /**
   * @return The region of the offset under the mouse.
   */
  @Override
  public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
    return new Region(offset, 0);
  }

  /**
   * @return The editor, may be null.
   */
  public OxygenBaseEditor getEditor() {
    return editor;
  }
}
