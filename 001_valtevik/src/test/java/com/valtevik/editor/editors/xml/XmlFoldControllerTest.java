package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.valtevik.editor.document.DocumentAdaptor;

import ro.sync.document.fold.FoldModel;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.LiveTreeModel;
import ro.sync.outline.MatchedTokenItem;

/**
 * Which regions fold: one fold per line, on the lines where a start tag has a fold range, from
 * the start of the range's first line to the start of the line after its last line; collapsing
 * hides the lines below the fold's first line; a tree change that leaves a line without a fold
 * range removes its fold. Needs a display (Xvfb in CI).
 */
class XmlFoldControllerTest {

  /** A tag of the fake live tree. */
  static class Tag extends MatchedTokenItem {
    final int line;
    final List<Tag> children = new ArrayList<>();
    Tag(int line, Tag... children) {
      this.line = line;
      this.children.addAll(List.of(children));
    }
    @Override public boolean isStart() { return true; }
    @Override public int getLine() { return line; }
  }

  /** The live tree: a root on line 0 and its children. */
  static class Tree extends LiveTreeModel {
    final Tag root;
    final int lines;
    Tree(Tag root, int lines) { this.root = root; this.lines = lines; }
    @Override public int getLineCount() { return lines; }
    @Override public ITokenItem getRoot() { return root; }
    @Override public List getChildren(ITokenItem item) { return ((Tag) item).children; }
    void change(Tag changed) { fireTokenChanged(null, changed, false, changed.line, changed.line, changed.line); }
  }

  private Shell shell;

  @AfterEach
  void dispose() {
    if (shell != null) {
      shell.dispose();
    }
  }

  @Test
  void foldsFollowTheFoldRangesOfTheStartTags() throws Exception {
    Display display = Display.getDefault();
    shell = new Shell(display);
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < 12; i++) {
      text.append("line ").append(i).append(i < 11 ? "\n" : "");
    }
    Document document = new Document(text.toString());
    ProjectionViewer viewer = new ProjectionViewer(shell, null, null, false, SWT.NONE);
    viewer.setDocument(document, new AnnotationModel());

    // Line 1 holds two start tags; line 5 is too short to fold (no range).
    Tag seven = new Tag(7);
    Tree tree = new Tree(new Tag(0, new Tag(1), new Tag(1), new Tag(5), seven), 12);
    Map<Integer, int[]> ranges = new HashMap<>();
    ranges.put(0, new int[] {1, 11});
    ranges.put(1, new int[] {2, 4});
    ranges.put(7, new int[] {8, 10});
    FoldModel foldModel = new FoldModel() {
      @Override public int[] getFoldRange(int line) { return ranges.get(line); }
      @Override public int[] getFoldOffsets(int line) { return ranges.get(line); }
    };
    DocumentAdaptor adaptor = new DocumentAdaptor(document, null) {
      @Override public LiveTreeModel getLiveTreeModel() { return tree; }
    };

    XmlFoldController controller = new XmlFoldController();
    controller.attach(adaptor, viewer, foldModel);
    viewer.enableProjection();

    for (int line = 0; line < 12; line++) {
      boolean folds = line == 0 || line == 1 || line == 7;
      assertEquals(folds, controller.getAnnotation(line) != null, "fold on line " + line);
    }
    int count = 0;
    for (Iterator<?> it = controller.getAnnotationModel().getAnnotationIterator(); it.hasNext(); it.next()) {
      count++;
    }
    assertEquals(3, count, "one fold per line");

    Position inner = controller.getAnnotationModel().getPosition(controller.getAnnotation(1));
    assertEquals(document.getLineOffset(1), inner.getOffset());
    assertEquals(document.getLineOffset(5) - document.getLineOffset(1), inner.getLength());
    Position outer = controller.getAnnotationModel().getPosition(controller.getAnnotation(0));
    assertEquals(document.getLength(), outer.getOffset() + outer.getLength(), "a fold to the last line ends at the end");

    assertTrue(controller.toggleFold(1));
    assertTrue(controller.getAnnotation(1).isCollapsed());
    assertEquals(3, controller.getCollapsedLineCount(1));
    assertTrue(controller.isLineHidden(3));
    assertFalse(controller.isLineHidden(1), "the first line of a fold stays visible");
    assertFalse(controller.isLineHidden(5));

    // The tag on line 7 loses its fold range: its fold goes away.
    ranges.remove(7);
    tree.change(seven);
    assertNull(controller.getAnnotation(7));
    assertNotNull(controller.getAnnotation(1));
    while (display.readAndDispatch()) {
      // Let the annotation model catch up.
    }
    controller.detach();
  }
}
