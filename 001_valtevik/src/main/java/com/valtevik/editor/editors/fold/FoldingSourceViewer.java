/*
 * Source viewer with folding, for the embedded source editors (SourceEditor) that are built
 * outside a text editor. Folding comes from the projection support that the creator installs;
 * a fold controller attached to the viewer keeps the fold annotations, and enableProjection()
 * starts it.
 */
package com.valtevik.editor.editors.fold;

import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * A source viewer that can fold regions of text.
 */
public class FoldingSourceViewer extends ProjectionViewer {

  /**
   * Constructor.
   *
   * @param parent The parent of this control.
   * @param verticalRuler The vertical ruler.
   * @param overviewRuler The overview ruler.
   * @param showsAnnotationOverview <code>true</code> to show the annotation overview.
   * @param styles The SWT style bits.
   */
  public FoldingSourceViewer(Composite parent, IVerticalRuler verticalRuler, IOverviewRuler overviewRuler,
      boolean showsAnnotationOverview, int styles) {
    super(parent, verticalRuler, overviewRuler, showsAnnotationOverview, styles);
  }
}
