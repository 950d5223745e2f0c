/*
 * The selection and navigation commands of the XML text editor's context menu (select element,
 * content, attributes, parent; go after the next or previous tag) act on the element at the
 * caret, found in the document's live tree; Copy XPath gives the path of that element, also from
 * inside its start tag; a caret move marks the lines of that element. The actions are the
 * editor's own, made the way createActions makes them (it needs the workbench, so they are found
 * by their keys and made for an editor mock, the licence gate of the menu left out). Needs no
 * workbench.
 */
package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doCallRealMethod;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.document.DocumentAdaptor;

import java.lang.reflect.Constructor;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * Tests of the selection and navigation actions of {@link AbstractXMLTextEditor}.
 */
class SelectionCommandsTest {

  /** The text. */
  private static final String TEXT = "<root>\n  <a id=\"1\" lang='en'>text <b>bold</b></a>\n</root>";

  /** The selection or caret that the last action set: start and end. */
  private final Point result = new Point(-1, -1);

  /** The editor. */
  private AbstractXMLTextEditor editor;

  /**
   * @param caret The caret offset.
   */
  private void caret(int caret) {
    Document document = new Document(TEXT);
    editor = mock(AbstractXMLTextEditor.class, RETURNS_DEEP_STUBS);
    doReturn(new DocumentAdaptor(document, null)).when(editor).getDocumentAdaptor();
    doReturn(caret).when(editor).getCaretPosition();
    doReturn(new Point(caret, caret)).when(editor).getSelection();
    doAnswer(invocation -> {
      result.x = invocation.getArgument(0);
      result.y = result.x + (int) invocation.getArgument(1);
      return null;
    }).when(editor).setSelectedRange(anyInt(), anyInt());
    doAnswer(invocation -> {
      result.x = invocation.getArgument(0);
      result.y = result.x;
      return null;
    }).when(editor).setCaretPosition(anyInt());
  }

  /**
   * Runs one of the editor's actions.
   *
   * @param number The number of its class among the editor's anonymous classes, which javac
   *          gives in the order of the source: the actions that createActions makes.
   * @param key The key that createActions gives it.
   * @return The text that it selected.
   */
  private String run(int number, String key) throws Exception {
    Constructor<?> constructor = Class.forName(AbstractXMLTextEditor.class.getName() + "$" + number)
        .getDeclaredConstructors()[0];
    constructor.setAccessible(true);
    Object[] arguments = constructor.getParameterCount() == 3 ? new Object[] {editor, key, "XML_Document"}
        : new Object[] {editor, key, "XML_Document", null};
    ((AbstractSchemaAction) constructor.newInstance(arguments)).run();
    return TEXT.substring(result.x, result.y);
  }

  @Test
  void selectionCommandsSelectTheElementAtTheCaretItsContentAttributesAndParent() throws Exception {
    caret(TEXT.indexOf("text"));
    assertEquals("<a id=\"1\" lang='en'>text <b>bold</b></a>", run(59, "Element"));
    assertEquals("text <b>bold</b>", run(60, "Content"));
    assertEquals("id=\"1\" lang='en'", run(61, "Attributes"));
    assertEquals(TEXT, run(62, "Parent"));
    caret(TEXT.indexOf("bold"));
    assertEquals("<a id=\"1\" lang='en'>text <b>bold</b></a>", run(62, "Parent"));
  }

  @Test
  void copyXPathInAStartTagOrItsAttributeValueGivesThePathOfThatElement() throws Exception {
    for (String at : new String[] {" id", "en'"}) {
      caret(TEXT.indexOf(at));
      doCallRealMethod().when(editor).getXpathExpresion(anyBoolean(), anyInt());
      doCallRealMethod().when(editor).getXpathExpresion(anyBoolean(), anyInt(), anyInt());
      assertEquals("/root[1]/a[1]", editor.getXpathExpresion(true, 1));
    }
  }

  @Test
  void goToCommandsMoveTheCaretToTheMatchingTagOrAfterTheNextOrPreviousTag() throws Exception {
    caret(TEXT.indexOf("text"));
    run(48, "Go_after_next_tag");
    assertEquals(TEXT.indexOf("bold"), result.x);
    caret(TEXT.indexOf("bold"));
    run(49, "Go_after_previous_tag");
    assertEquals(TEXT.indexOf("text"), result.x);
    caret(TEXT.indexOf("<a") + 1);
    run(47, "Go_to_matching_tag");
    assertEquals(TEXT.indexOf("</a>") + 1, result.x);
  }

  @Test
  void caretMoveMarksTheLinesOfTheElementAtTheCaret() throws Exception {
    caret(TEXT.indexOf("text"));
    doCallRealMethod().when(editor).showElementExtent();

    editor.showElementExtent();
    Display display = Display.getDefault();
    while (display.readAndDispatch()) {
      // Runs the queued update.
    }

    verify(editor).setHighlightRange(TEXT.indexOf("  <a"), TEXT.indexOf("\n</root>") - TEXT.indexOf("  <a"), false);
  }
}
