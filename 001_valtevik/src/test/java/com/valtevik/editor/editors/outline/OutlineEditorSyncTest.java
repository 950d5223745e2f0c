package com.valtevik.editor.editors.outline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

import com.valtevik.editor.document.DocumentAdaptor;

import ro.sync.outline.ITokenItem;

/**
 * The text range of an outline item: from its start tag to the end of its matching end tag.
 */
public class OutlineEditorSyncTest {

  /**
   * A live tree item at a 0-based line and column.
   */
  private static ITokenItem item(final int line, final int column, final int length, final ITokenItem matching) {
    return new ITokenItem() {
      @Override public int getLine() { return line; }
      @Override public int getColumn() { return column; }
      @Override public int getLength() { return length; }
      @Override public boolean isStart() { return matching != null; }
      @Override public ITokenItem getMatchingTokenItem() { return matching; }
    };
  }

  @Test
  public void elementRangeEndsAfterItsEndTag() throws Exception {
    // <root>
    //   <a>x</a>
    // </root>
    DocumentAdaptor document = new DocumentAdaptor(new Document("<root>\n  <a>x</a>\n</root>"), null);
    ITokenItem end = item(1, 6, 4, null);
    ITokenItem start = item(1, 2, 3, end);
    assertEquals(9, OutlineEditorSync.getStartOffset(document, start));
    assertEquals(17, OutlineEditorSync.getEndOffset(document, start));
    assertEquals("<a>x</a>", "<root>\n  <a>x</a>\n</root>".substring(9, 17));
  }
}
