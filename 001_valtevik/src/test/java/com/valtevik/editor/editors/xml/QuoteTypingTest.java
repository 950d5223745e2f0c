/*
 * Typing a quote in the XML text editor at the closing quote of an attribute value steps over
 * it, found through the attribute under the caret in the live tree. Mocks stand in for the parts
 * of the editor around the document. Needs a display (Xvfb in CI) for the key event's widget.
 */
package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.withSettings;

import com.valtevik.editor.document.DocumentAdaptor;

import java.lang.reflect.Field;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import ro.sync.document.SmartEditingSupport;

/**
 * Tests of the quote typing in {@link AbstractXMLTextEditor#postVerifyEvent(VerifyEvent)}.
 */
class QuoteTypingTest {

  @Test
  void quoteTypedAtTheClosingQuoteOfAValueStepsOverIt() throws Exception {
    Document document = new Document("<root>\n  <a b=\"x\"/>\n</root>");
    int closingQuote = document.get().indexOf("\"/>");
    AbstractXMLTextEditor editor = mock(AbstractXMLTextEditor.class, withSettings().defaultAnswer(invocation ->
        "postVerifyEvent".equals(invocation.getMethod().getName())
            ? invocation.callRealMethod() : RETURNS_DEEP_STUBS.answer(invocation)));
    doReturn(document).when(editor).getDocument();
    doReturn(new DocumentAdaptor(document, null)).when(editor).getDocumentAdaptor();
    doReturn(closingQuote).when(editor).getCaretPosition();
    Field smartTyping = AbstractXMLTextEditor.class.getDeclaredField("smartTypingHandler");
    smartTyping.setAccessible(true);
    smartTyping.set(editor, mock(SmartEditingSupport.class));
    Shell shell = new Shell(Display.getDefault());
    try {
      Event key = new Event();
      key.widget = shell;
      key.character = '"';
      key.doit = true;
      VerifyEvent event = new VerifyEvent(key);

      editor.postVerifyEvent(event);

      assertFalse(event.doit, "the quote is not typed again");
      verify(editor).setCaretPosition(closingQuote + 1);
      assertEquals("<root>\n  <a b=\"x\"/>\n</root>", document.get());
    } finally {
      shell.dispose();
    }
  }
}
