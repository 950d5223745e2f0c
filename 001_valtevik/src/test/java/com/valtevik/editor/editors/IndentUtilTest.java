package com.valtevik.editor.editors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.graphics.Point;
import org.junit.jupiter.api.Test;

/**
 * Shifting a selection right and left moves every line it touches by one indentation unit; a
 * selection that ends at the start of a line leaves that line alone.
 */
class IndentUtilTest {

  @Test
  void shiftRightThenLeftMovesTheTouchedLinesOnly() {
    Document document = new Document("a\nb\nc\n");
    // "a\nb\n" selected: the selection ends at the start of line "c".
    int[] range = IndentUtil.indent(false, document, new Point(0, 4), false, 2, "\n");
    assertEquals("  a\n  b\nc\n", document.get());
    assertArrayEquals(new int[] {0, 7}, range);

    IndentUtil.indent(true, document, new Point(0, 7), false, 2, "\n");
    assertEquals("a\nb\nc\n", document.get());
  }
}
