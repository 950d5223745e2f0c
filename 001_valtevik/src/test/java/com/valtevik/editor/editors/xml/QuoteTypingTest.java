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

  @Test
  void enterBetweenAStartAndAnEndTagOpensAnIndentedLineBetweenThem() throws Exception {
    Document document = new Document("<root>\n  <a></a>\n</root>");
    int between = document.get().indexOf("</a>");
    AbstractXMLTextEditor editor = mock(AbstractXMLTextEditor.class, withSettings().defaultAnswer(invocation ->
        "preVerifyEvent".equals(invocation.getMethod().getName())
            ? invocation.callRealMethod() : RETURNS_DEEP_STUBS.answer(invocation)));
    doReturn(document).when(editor).getDocument();
    doReturn(new DocumentAdaptor(document, null)).when(editor).getDocumentAdaptor();
    doReturn(between).when(editor).getCaretPosition();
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
      Event key = new Event();
      key.widget = shell;
      key.character = '\r';
      key.doit = true;
      VerifyEvent event = new VerifyEvent(key);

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
    AbstractXMLTextEditor editor = mock(AbstractXMLTextEditor.class, withSettings().defaultAnswer(invocation ->
        "preVerifyEvent".equals(invocation.getMethod().getName())
            ? invocation.callRealMethod() : RETURNS_DEEP_STUBS.answer(invocation)));
    doReturn(document).when(editor).getDocument();
    doReturn(new DocumentAdaptor(document, null)).when(editor).getDocumentAdaptor();
    doReturn(caret).when(editor).getCaretPosition();
    doReturn(new Point(caret, 0)).when(editor).getSelectionRange();
    Options.getInstance().setBooleanProperty("code.insight.close.last.opened.tag", true);
    Shell shell = new Shell(Display.getDefault());
    try {
      Event key = new Event();
      key.widget = shell;
      key.character = '/';
      key.doit = true;
      VerifyEvent event = new VerifyEvent(key);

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
    AbstractXMLTextEditor editor = mock(AbstractXMLTextEditor.class, withSettings().defaultAnswer(invocation ->
        "postVerifyEvent".equals(invocation.getMethod().getName())
            ? invocation.callRealMethod() : RETURNS_DEEP_STUBS.answer(invocation)));
    doReturn(document).when(editor).getDocument();
    doReturn(new DocumentAdaptor(document, null)).when(editor).getDocumentAdaptor();
    doReturn(5).when(editor).getCaretPosition();
    doReturn(new Point(4, 1)).when(editor).getSelectionRange();
    Field smartTyping = AbstractXMLTextEditor.class.getDeclaredField("smartTypingHandler");
    smartTyping.setAccessible(true);
    smartTyping.set(editor, mock(SmartEditingSupport.class));
    Options.getInstance().setBooleanProperty("code.insight.use", true);
    Options.getInstance().setBooleanProperty("code.insight.tag.autoclose", true);
    Shell shell = new Shell(Display.getDefault());
    try {
      StyledText text = new StyledText(shell, SWT.NONE);
      text.setText(document.get());
      text.setSelection(4, 5);
      Event key = new Event();
      key.widget = text;
      key.character = '>';
      key.doit = true;
      VerifyEvent event = new VerifyEvent(key);

      editor.postVerifyEvent(event);

      assertTrue(event.doit, "the '>' replaces the selection");
      assertEquals("<a xy", document.get());
    } finally {
      Options.getInstance().setBooleanProperty("code.insight.use", false);
      Options.getInstance().setBooleanProperty("code.insight.tag.autoclose", false);
      shell.dispose();
    }
  }
}
