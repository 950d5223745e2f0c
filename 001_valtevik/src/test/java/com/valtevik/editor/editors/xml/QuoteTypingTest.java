/*
 * Typing in the XML text editor: a quote typed at the closing quote of an attribute value steps
 * over it, found through the attribute under the caret in the live tree; Enter between a start
 * and an end tag opens an indented line between them; with its option on, a slash after a
 * less-than closes the last opened element; with tag auto-close on, a greater-than typed over
 * a selection replaces it and inserts no end tag. Mocks stand in for the parts
 * of the editor around the document. Needs a display (Xvfb in CI) for the key event's widget.
 */
package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.withSettings;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.OxygenBaseEditor;

import java.lang.reflect.Field;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.Test;

import ro.sync.document.SmartEditingSupport;
import ro.sync.exml.options.Options;

/**
 * Tests of the typing in {@link AbstractXMLTextEditor#preVerifyEvent(VerifyEvent)} and
 * {@link AbstractXMLTextEditor#postVerifyEvent(VerifyEvent)}.
 */
class QuoteTypingTest {

  @Test
  void quoteTypedAtTheClosingQuoteOfAValueStepsOverIt() throws Exception {
    Document document = new Document("<root>\n  <a b=\"x\"/>\n</root>");
    int closingQuote = document.get().indexOf("\"/>");
    AbstractXMLTextEditor editor = editor("postVerifyEvent", document, closingQuote);
    setSmartTyping(editor);
    Shell shell = new Shell(Display.getDefault());
    try {
      VerifyEvent event = typed(shell, '"');

      editor.postVerifyEvent(event);

      assertFalse(event.doit, "the quote is not typed again");
      verify(editor).setCaretPosition(closingQuote + 1);
      assertEquals("<root>\n  <a b=\"x\"/>\n</root>", document.get());
    } finally {
      shell.dispose();
    }
  }

  @Test
  void enterBetweenAStartAndAnEndTagOpensAnIndentedLineBetweenThem() throws Exception {
    Document document = new Document("<root>\n  <a></a>\n</root>");
    int between = document.get().indexOf("</a>");
    AbstractXMLTextEditor editor = editor("preVerifyEvent", document, between);
    doReturn(new Point(between, 0)).when(editor).getSelectionRange();
    doReturn("\n").when(editor).getDefaultLineDelimiter();
    doReturn("  ").when(editor).buildTab();
    for (String option : new String[] {"smartEnterEnabled", "indentOnEnter"}) {
      Field field = (option.equals("indentOnEnter") ? OxygenBaseEditor.class : AbstractXMLTextEditor.class)
          .getDeclaredField(option);
      field.setAccessible(true);
      field.set(editor, true);
    }
    Shell shell = new Shell(Display.getDefault());
    try {
      VerifyEvent event = typed(shell, '\r');

      editor.preVerifyEvent(event);

      assertFalse(event.doit, "the line break is not typed again");
      assertEquals("<root>\n  <a>\n    \n  </a>\n</root>", document.get());
      verify(editor).setCaretPosition("<root>\n  <a>\n    ".length());
    } finally {
      shell.dispose();
    }
  }

  @Test
  void slashAfterALessThanClosesTheLastOpenedElement() throws Exception {
    Document document = new Document("<root>\n  <a>text<");
    int caret = document.getLength();
    AbstractXMLTextEditor editor = editor("preVerifyEvent", document, caret);
    doReturn(new Point(caret, 0)).when(editor).getSelectionRange();
    Options.getInstance().setBooleanProperty("code.insight.close.last.opened.tag", true);
    Shell shell = new Shell(Display.getDefault());
    try {
      VerifyEvent event = typed(shell, '/');

      editor.preVerifyEvent(event);

      assertFalse(event.doit, "the slash is not typed again");
      assertEquals("<root>\n  <a>text</a>", document.get());
      verify(editor).setCaretPosition(document.getLength());
    } finally {
      Options.getInstance().setBooleanProperty("code.insight.close.last.opened.tag", false);
      shell.dispose();
    }
  }

  // A '>' typed over a one-character selection in a start tag is typed normally: no end tag.
  @Test
  void greaterThanTypedOverASelectionInsertsNoEndTag() throws Exception {
    Document document = new Document("<a xy");
    AbstractXMLTextEditor editor = editor("postVerifyEvent", document, 5);
    doReturn(new Point(4, 1)).when(editor).getSelectionRange();
    setSmartTyping(editor);
    Options.getInstance().setBooleanProperty("code.insight.use", true);
    Options.getInstance().setBooleanProperty("code.insight.tag.autoclose", true);
    Shell shell = new Shell(Display.getDefault());
    try {
      StyledText text = new StyledText(shell, SWT.NONE);
      text.setText(document.get());
      text.setSelection(4, 5);
      VerifyEvent event = typed(text, '>');

      editor.postVerifyEvent(event);

      assertTrue(event.doit, "the '>' replaces the selection");
      assertEquals("<a xy", document.get());
    } finally {
      Options.getInstance().setBooleanProperty("code.insight.use", false);
      Options.getInstance().setBooleanProperty("code.insight.tag.autoclose", false);
      shell.dispose();
    }
  }

  /**
   * @return An editor over the document with the caret at the offset, in which only the typing
   *         method named runs for real; the rest of the editor is mocked.
   */
  private static AbstractXMLTextEditor editor(String typingMethod, Document document, int caret) {
    AbstractXMLTextEditor editor = mock(AbstractXMLTextEditor.class, withSettings().defaultAnswer(invocation ->
        typingMethod.equals(invocation.getMethod().getName())
            ? invocation.callRealMethod() : RETURNS_DEEP_STUBS.answer(invocation)));
    doReturn(document).when(editor).getDocument();
    doReturn(new DocumentAdaptor(document, null)).when(editor).getDocumentAdaptor();
    doReturn(caret).when(editor).getCaretPosition();
    return editor;
  }

  /** Gives the editor the smart typing support that its postVerifyEvent asks. */
  private static void setSmartTyping(AbstractXMLTextEditor editor) throws Exception {
    Field smartTyping = AbstractXMLTextEditor.class.getDeclaredField("smartTypingHandler");
    smartTyping.setAccessible(true);
    smartTyping.set(editor, mock(SmartEditingSupport.class));
  }

  /** @return The verify event of the character typed on the widget. */
  private static VerifyEvent typed(Widget widget, char character) {
    Event key = new Event();
    key.widget = widget;
    key.character = character;
    key.doit = true;
    return new VerifyEvent(key);
  }
}
