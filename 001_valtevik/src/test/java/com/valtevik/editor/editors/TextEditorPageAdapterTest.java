/*
 * The text-page API object speaks in document offsets, also where folds are collapsed: the view
 * rectangle of an offset and the offset at a view point go through the viewer's mapping between
 * document and widget offsets. A mock stands in for the text editor around the viewer. Needs a
 * display (Xvfb in CI).
 */
package com.valtevik.editor.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.junit.jupiter.api.Test;

import ro.sync.exml.view.graphics.Rectangle;

/**
 * Tests of {@link TextEditorPageAdapter}.
 */
class TextEditorPageAdapterTest {

  @Test
  void offsetsAndViewPointsMapThroughCollapsedFolds() {
    Shell shell = new Shell(Display.getDefault());
    try {
      String text = "<r>\n  <a>\n    x\n  </a>\n  <b/>\n</r>";
      shell.setLayout(new FillLayout());
      ProjectionViewer viewer = new ProjectionViewer(shell, null, null, false, SWT.NONE);
      shell.setSize(400, 300);
      shell.layout();
      viewer.setDocument(new Document(text), new AnnotationModel());
      viewer.enableProjection();
      ProjectionAnnotation fold = new ProjectionAnnotation();
      viewer.getProjectionAnnotationModel().addAnnotation(fold,
          new Position(text.indexOf("  <a>"), text.indexOf("  <b/>") - text.indexOf("  <a>")));
      viewer.getProjectionAnnotationModel().collapse(fold);
      AbstractDecoratedTextEditor editor = mock(AbstractDecoratedTextEditor.class);
      doReturn(viewer).when(editor).getAdapter(ITextOperationTarget.class);
      TextEditorPageAdapter page = new TextEditorPageAdapter(null, editor);

      StyledText widget = viewer.getTextWidget();
      Point b = widget.getLocationAtOffset(widget.getText().indexOf("<b/>"));
      Rectangle rectangle = page.modelToViewRectangle(text.indexOf("<b/>"));
      assertEquals(b.x, rectangle.x);
      assertEquals(b.y, rectangle.y);
      assertEquals(text.indexOf("<b/>"), page.viewToModelOffset(b.x + 1, b.y + 1));
    } finally {
      shell.dispose();
    }
  }
}
