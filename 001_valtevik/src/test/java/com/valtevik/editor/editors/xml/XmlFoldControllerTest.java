package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.valtevik.editor.document.DocumentAdaptor;

import ro.sync.document.fold.TreeFoldVerifier;
import ro.sync.exml.options.Options;

/**
 * Which regions of an XML text fold: one fold per line, on the lines where a start tag begins
 * whose end tag is on a later line, from the start of that line to the start of the line after the
 * end tag; collapsing hides the lines below the fold's first line; a change of the text that puts
 * an element on one line removes its fold. The folds come from the live tree of the document, as
 * the XML text editor sets them up. Needs a display (Xvfb in CI).
 */
class XmlFoldControllerTest {

  private Shell shell;

  @AfterEach
  void dispose() {
    if (shell != null) {
      shell.dispose();
    }
  }

  @Test
  void foldsFollowTheElementsOfTheLiveTree() throws Exception {
    Display display = Display.getDefault();
    shell = new Shell(display);
    Document document = new Document("<r>\n"
        + "  <a><i/>\n"
        + "    <b>\n"
        + "      x\n"
        + "    </b>\n"
        + "  </a>\n"
        + "  <c>y</c>\n"
        + "  <d>\n"
        + "    z\n"
        + "  </d>\n"
        + "</r>");
    ProjectionViewer viewer = new ProjectionViewer(shell, null, null, false, SWT.NONE);
    viewer.setDocument(document, new AnnotationModel());
    DocumentAdaptor adaptor = new DocumentAdaptor(document, null);

    // As AbstractXMLTextEditor makes them: createProjectionUpdater and createFoldVerifyer.
    XmlFoldController controller = new XmlFoldController();
    controller.attach(adaptor, viewer, new TreeFoldVerifier(adaptor, adaptor.getLiveTreeModel(),
        Options.getInstance().getIntegerProperty("editor.min.fold.range")));
    viewer.enableProjection();

    for (int line = 0; line < 11; line++) {
      boolean folds = line == 0 || line == 1 || line == 2 || line == 7;
      assertEquals(folds, controller.getAnnotation(line) != null, "fold on line " + line);
    }
    int count = 0;
    for (Iterator<?> it = controller.getAnnotationModel().getAnnotationIterator(); it.hasNext(); it.next()) {
      count++;
    }
    assertEquals(4, count, "one fold per line");

    Position inner = controller.getAnnotationModel().getPosition(controller.getAnnotation(2));
    assertEquals(document.getLineOffset(2), inner.getOffset());
    assertEquals(document.getLineOffset(5) - document.getLineOffset(2), inner.getLength());
    Position outer = controller.getAnnotationModel().getPosition(controller.getAnnotation(0));
    assertEquals(document.getLength(), outer.getOffset() + outer.getLength(), "a fold to the last line ends at the end");

    assertTrue(controller.toggleFold(2));
    assertTrue(controller.getAnnotation(2).isCollapsed());
    assertEquals(2, controller.getCollapsedLineCount(2));
    assertTrue(controller.isLineHidden(4));
    assertFalse(controller.isLineHidden(2), "the first line of a fold stays visible");
    assertFalse(controller.isLineHidden(5));

    // The element d is put on one line: its fold goes away, the others stay.
    int d = document.get().indexOf("<d>");
    document.replace(d, document.get().indexOf("</d>") - d, "<d>z");
    assertEquals(9, adaptor.getLiveTreeModel().getLineCount());
    assertNull(controller.getAnnotation(7));
    assertNotNull(controller.getAnnotation(2));
    while (display.readAndDispatch()) {
      // Let the annotation model catch up.
    }
    outer = controller.getAnnotationModel().getPosition(controller.getAnnotation(0));
    assertEquals(document.getLength(), outer.getOffset() + outer.getLength());
    controller.detach();
  }
}
