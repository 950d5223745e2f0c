package com.valtevik.editor.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.junit.jupiter.api.Test;

/**
 * Merging the content of another page into the text changes only the range that differs, so the
 * text outside it (and the caret, markers and folds placed there) is left alone.
 */
class DocumentAdaptorTest {

  @Test
  void mergeReplacesOnlyTheDifferingRange() throws Exception {
    Document document = new Document("<a>\n  <b>old</b>\n</a>");
    List<DocumentEvent> events = new ArrayList<DocumentEvent>();
    document.addDocumentListener(new IDocumentListener() {
      @Override
      public void documentAboutToBeChanged(DocumentEvent event) {
      }

      @Override
      public void documentChanged(DocumentEvent event) {
        events.add(event);
      }
    });
    DocumentAdaptor adaptor = new DocumentAdaptor(document, null);

    adaptor.merge("<a>\n  <b>new text</b>\n</a>");

    assertEquals("<a>\n  <b>new text</b>\n</a>", document.get());
    assertEquals(1, events.size());
    assertEquals(9, events.get(0).getOffset());
    assertEquals(3, events.get(0).getLength());
    assertEquals("new text", events.get(0).getText());
    assertEquals(2, adaptor.getLineOfOffset(9));
    assertEquals("  <b>new text</b>", adaptor.getLineText(2).toString());
  }
}
