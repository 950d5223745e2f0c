/*
 * Pretty print in the XML text editor changes only the range of the text that formatting
 * changed, so the text outside it (and the caret, markers and folds placed there) is left alone.
 * Mocks stand in for the parts of the editor around the document; the formatter's answer is
 * given. Needs no workbench.
 */
package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;

import com.valtevik.editor.document.DocumentAdaptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.junit.jupiter.api.Test;

/**
 * Tests of {@link AbstractXMLTextEditor#prettyPrintImpl()}.
 */
class PrettyPrintTest {

  @Test
  void onlyTheRangeThatFormattingChangedIsReplaced() throws Exception {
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
    AbstractXMLTextEditor editor = mock(AbstractXMLTextEditor.class, withSettings().defaultAnswer(invocation ->
        "prettyPrintImpl".equals(invocation.getMethod().getName())
            ? invocation.callRealMethod() : RETURNS_DEEP_STUBS.answer(invocation)));
    doReturn(document).when(editor).getDocument();
    doReturn(new DocumentAdaptor(document, null)).when(editor).getDocumentAdaptor();
    doReturn("<a>\n  <b>new text</b>\n</a>").when(editor).getFormatedContent(anyInt(), anyBoolean(), anyInt());
    doReturn(null).when(editor).getStyledText();

    editor.prettyPrintImpl();

    assertEquals("<a>\n  <b>new text</b>\n</a>", document.get());
    assertEquals(1, events.size());
    assertEquals(9, events.get(0).getOffset());
    assertEquals(3, events.get(0).getLength());
    assertEquals("new text", events.get(0).getText());
  }
}
