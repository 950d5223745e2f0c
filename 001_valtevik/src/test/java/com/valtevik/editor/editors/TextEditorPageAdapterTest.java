/*
 * The text-page API object speaks in document offsets, also where folds are collapsed: the view
 * rectangle of an offset, the offset at a view point and the caret set at an offset go through the
 * viewer's mapping between document and widget offsets. A mock stands in for the text editor around
 * the viewer. Needs a display (Xvfb in CI).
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
import org.eclipse.ui.texteditor.IDocumentProvider;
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
      String text = "<r>\r\n  <a>\r\nx\r\n  </a>\r\n  <b/>\r\n</r>";
      shell.setLayout(new FillLayout());
      ProjectionViewer viewer = new ProjectionViewer(shell, null, null, false, SWT.NONE);
      shell.setSize(400, 300);
      shell.layout();
      Document document = new Document(text);
      viewer.setDocument(document, new AnnotationModel());
      viewer.enableProjection();
      ProjectionAnnotation fold = new ProjectionAnnotation();
      viewer.getProjectionAnnotationModel().addAnnotation(fold,
          new Position(text.indexOf("  <a>"), text.indexOf("  <b/>") - text.indexOf("  <a>")));
      viewer.getProjectionAnnotationModel().collapse(fold);
      AbstractDecoratedTextEditor editor = mock(AbstractDecoratedTextEditor.class);
      doReturn(viewer).when(editor).getAdapter(ITextOperationTarget.class);
      IDocumentProvider provider = mock(IDocumentProvider.class);
      doReturn(document).when(provider).getDocument(null);
      doReturn(provider).when(editor).getDocumentProvider();
      TextEditorPageAdapter page = new TextEditorPageAdapter(null, editor);

      StyledText widget = viewer.getTextWidget();
      Point b = widget.getLocationAtOffset(widget.getText().indexOf("<b/>"));
      Rectangle rectangle = page.modelToViewRectangle(text.indexOf("<b/>"));
      assertEquals(b.x, rectangle.x);
      assertEquals(b.y, rectangle.y);
      assertEquals(text.indexOf("<b/>"), page.viewToModelOffset(b.x + 1, b.y + 1));
      // The caret is kept within the line of <b/>, not within the hidden line whose delimiter
      // holds the same widget offset.
      page.setCaretPosition(text.indexOf("<b/>"));
      assertEquals(widget.getText().indexOf("<b/>"), widget.getCaretOffset());
    } finally {
      shell.dispose();
    }
  }
}
