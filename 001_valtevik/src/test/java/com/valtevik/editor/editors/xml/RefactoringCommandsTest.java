/*
 * The refactoring commands of the XML text editor (split element, join elements, delete tags,
 * rename element, rename prefix), indent selection and pretty print element change the element or
 * lines at the caret, found in the document's live tree. Mocks stand in for the parts of the editor
 * around the document; the commands' licence gate is left out. Needs no workbench.
 */
package com.valtevik.editor.editors.xml;

import static com.valtevik.editor.Controls.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doCallRealMethod;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;

import com.valtevik.editor.document.DocumentAdaptor;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Tests of the refactoring commands and indent selection of {@link AbstractXMLTextEditor}.
 */
class RefactoringCommandsTest {

  /**
   * @param document The document, given the text.
   * @param text The text, with a "|" at the caret.
   * @param selectionEnd The end of the selection, or -1 for none.
   * @return An editor over the text without the "|".
   */
  private static AbstractXMLTextEditor editor(Document document, String text, int selectionEnd) {
    int caret = text.indexOf('|');
    document.set(text.replace("|", ""));
    AbstractXMLTextEditor editor = mock(AbstractXMLTextEditor.class, RETURNS_DEEP_STUBS);
    doReturn(new DocumentAdaptor(document, null)).when(editor).getDocumentAdaptor();
    doReturn(caret).when(editor).getCaretPosition();
    doReturn(new Point(caret, selectionEnd < 0 ? caret : selectionEnd)).when(editor).getSelection();
    doCallRealMethod().when(editor).splitElement();
    doCallRealMethod().when(editor).joinElements();
    doCallRealMethod().when(editor).deleteElementTags();
    doCallRealMethod().when(editor).renameElement();
    doCallRealMethod().when(editor).renamePrefix();
    try {
      doCallRealMethod().when(editor).indentSelection();
      doCallRealMethod().when(editor).indentSection(anyInt(), anyInt());
    } catch (javax.swing.text.BadLocationException e) {
      throw new IllegalStateException(e);
    }
    doReturn(document).when(editor).getDocument();
    doReturn("  ").when(editor).buildTab();
    return editor;
  }

  @Test
  void splitElementPutsAnEndAndAStartTagAtTheCaret() {
    Document document = new Document();
    editor(document, "<r><p>one |two</p></r>", -1).splitElement();
    assertEquals("<r><p>one </p><p>two</p></r>", document.get());
  }

  @Test
  void joinElementsJoinsTheElementBeforeTheCaretOrTheSelectedOnesWithTheNextOfTheSameName() {
    Document document = new Document();
    editor(document, "<r><p>one</p>| <p>two</p></r>", -1).joinElements();
    assertEquals("<r><p>onetwo</p></r>", document.get());
    editor(document, "<r>|<p>one</p>\n<p>two</p></r>", "<r><p>one</p>\n<p>two</p>".length()).joinElements();
    assertEquals("<r><p>onetwo</p></r>", document.get());
    editor(document, "<r><p>one</p>| <q>two</q></r>", -1).joinElements();
    assertEquals("<r><p>one</p> <q>two</q></r>", document.get());
  }

  @Test
  void deleteTagsRemovesTheTagsOfTheElementAtTheCaret() {
    Document document = new Document();
    editor(document, "<r><p a='1'>one <b>t|wo</b></p></r>", -1).deleteElementTags();
    assertEquals("<r><p a='1'>one two</p></r>", document.get());
  }

  @Test
  void indentSelectionIndentsEachLineByTheElementsThatHoldIt() {
    Document document = new Document();
    String text = "<r>\n<p>\none\n    <b>two</b>\n</p>\n   </r>";
    editor(document, "|" + text, text.length()).indentSelection();
    assertEquals("<r>\n  <p>\n    one\n    <b>two</b>\n  </p>\n</r>", document.get());
  }

  @Test
  void prettyPrintElementFormatsTheElementAtTheCaretAtTheIndentOfItsLine() {
    Document document = new Document();
    AbstractXMLTextEditor editor = editor(document, "<r xmlns:x='u'>\n  <|x:p><b>one</b><c/></x:p>\n</r>", -1);
    doCallRealMethod().when(editor).prettyPrintElement();

    editor.prettyPrintElement();

    assertEquals("<r xmlns:x='u'>\n  <x:p>\n      <b>one</b>\n      <c/>\n  </x:p>\n</r>", document.get());
  }

  @Test
  void renameElementAndRenamePrefixRenameTheTagsOfTheElementAtTheCaret() {
    Document document = new Document();
    AbstractXMLTextEditor editor = editor(document, "<r><p a='1'>one</|p></r>", -1);
    // The candidate names come from the completion manager of the editor's XML processor.
    doCallRealMethod().when(editor).getUsedCCManager();
    doCallRealMethod().when(editor).setCompletionProcessor(any());
    editor.setCompletionProcessor(new XMLCompletionProcessor(null, "text/xml"));
    Shell shell = new Shell(Display.getDefault());
    try {
      doReturn(shell).when(editor.getSite()).getShell();
      answerNextDialog("para");
      editor.renameElement();
      assertEquals("<r><para a='1'>one</para></r>", document.get());

      editor = editor(document, "<r><x:|p xmlns:x='u' x:a='1'>x:t<x:b/></x:p><x:q/></r>", -1);
      doReturn(shell).when(editor.getSite()).getShell();
      answerNextDialog("y");
      editor.renamePrefix();
      assertEquals("<r><y:p xmlns:y='u' y:a='1'>x:t<y:b/></y:p><x:q/></r>", document.get());

      // Declared outside the element, the new prefix is declared on it for the same namespace.
      editor = editor(document, "<r xmlns:p='urn:p'><p:|a p:x='1'><p:b/></p:a></r>", -1);
      doReturn(shell).when(editor.getSite()).getShell();
      answerNextDialog("q");
      editor.renamePrefix();
      assertEquals("<r xmlns:p='urn:p'><q:a xmlns:q=\"urn:p\" q:x='1'><q:b/></q:a></r>", document.get());
    } finally {
      shell.dispose();
    }
  }

  /**
   * The next dialog asks for a name (the new element name or prefix, for the current element): it
   * is typed in the dialog's first field and confirmed.
   *
   * @param name The name.
   */
  private static void answerNextDialog(String name) {
    Display.getDefault().asyncExec(() -> {
      Shell dialog = Display.getDefault().getActiveShell();
      Combo combo = dialog != null ? find(dialog, Combo.class) : null;
      Text text = dialog != null ? find(dialog, Text.class) : null;
      if (combo != null) {
        combo.setText(name);
      } else if (text != null) {
        text.setText(name);
      }
      if (dialog != null) {
        dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
      }
    });
  }
}
