package com.valtevik.editor.editors.xml.outline;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.xml.XMLTextEditor;

import ro.sync.outline.ITokenItem;

/**
 * The outline of an XML text over the live tree of its document: it shows the elements and
 * comments as they nest, selects the element at an offset (the caret) without moving the caret,
 * selects the start tag of an element chosen in the tree and the whole element on a double click,
 * and leaves the editor's selection alone when the tree is refreshed while the user types.
 * Needs a display (Xvfb in CI).
 */
class XmlOutlinePage2Test {

  /**
   * The text editor, with the members the outline calls; it is made without its constructor, which
   * needs the running workbench.
   */
  static class Editor extends XMLTextEditor {
    DocumentAdaptor adaptor;
    int[] revealed;

    @Override public DocumentAdaptor getDocumentAdaptor() { return adaptor; }
    @Override public String getSystemId() { return "file:/library.xml"; }
    @Override public void selectAndReveal(int start, int length) { revealed = new int[] {start, length}; }
  }

  private Shell shell;

  @AfterEach
  void dispose() {
    if (shell != null) {
      shell.dispose();
    }
  }

  @Test
  void outlineShowsTheLiveTreeAndSelectsInBothDirections() throws Exception {
    String text = "<lib>\n  <!-- c -->\n  <shelf id=\"s1\">\n    <book>t</book>\n  </shelf>\n  <shelf/>\n</lib>";
    Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
    unsafeField.setAccessible(true);
    Object unsafe = unsafeField.get(null);
    Method allocate = unsafe.getClass().getMethod("allocateInstance", Class.class);
    Editor editor = (Editor) allocate.invoke(unsafe, Editor.class);
    editor.adaptor = new DocumentAdaptor(new Document(text), null);

    shell = new Shell(Display.getDefault());
    XmlOutlinePage2 page = new XmlOutlinePage2(editor, editor.adaptor.getLiveTreeModel());
    page.createControl(shell);
    page.expandAll();

    TreeItem[] top = page.getTreeViewer().getTree().getItems();
    assertEquals(1, top.length);
    assertEquals("lib", top[0].getText());
    assertArrayEquals(new String[] {"[c]", "shelf", "shelf"}, texts(top[0].getItems()));
    TreeItem shelf = top[0].getItems()[1];
    assertArrayEquals(new String[] {"book"}, texts(shelf.getItems()));

    // The caret in the text of book: book is selected, the editor is left alone.
    page.selectNodeAtOffset(text.indexOf(">t<") + 1);
    ITokenItem book = (ITokenItem) shelf.getItems()[0].getData();
    assertSame(book, page.getTreeViewer().getStructuredSelection().getFirstElement());
    assertNull(editor.revealed);

    // The first shelf chosen in the tree: its start tag is selected in the editor.
    shell.open();
    page.getTreeViewer().getTree().setFocus();
    page.getTreeViewer().setSelection(new StructuredSelection(shelf.getData()));
    int start = text.indexOf("<shelf");
    assertArrayEquals(new int[] {start, "<shelf id=\"s1\">".length()}, editor.revealed);

    // A double click selects the whole element, to the end of its end tag.
    Event event = new Event();
    event.item = shelf;
    page.getTreeViewer().getTree().notifyListeners(SWT.DefaultSelection, event);
    assertArrayEquals(new int[] {start, text.indexOf("</shelf>") + "</shelf>".length() - start}, editor.revealed);
  }

  @Test
  void refreshWhileTypingLeavesTheEditorsSelectionAlone() throws Exception {
    String text = "<lib>\n  <title>Solaris</title>\n</lib>";
    Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
    unsafeField.setAccessible(true);
    Method allocate = unsafeField.getType().getMethod("allocateInstance", Class.class);
    Editor editor = (Editor) allocate.invoke(unsafeField.get(null), Editor.class);
    Document document = new Document(text);
    editor.adaptor = new DocumentAdaptor(document, null);
    shell = new Shell(Display.getDefault());
    XmlOutlinePage2 page = new XmlOutlinePage2(editor, editor.adaptor.getLiveTreeModel());
    page.createControl(shell);
    // The text typed in has the focus.
    new Text(shell, SWT.NONE).setFocus();
    shell.open();
    page.expandAll();

    // A letter typed in Solaris: the outline is refreshed and follows the caret, as the Outline
    // view's XmlOutlinePage does.
    int caret = text.indexOf("laris");
    page.selectNodeAtOffset(caret);
    document.replace(caret, 0, "Z");
    page.refresh();
    page.expandAll();
    page.selectNodeAtOffset(caret + 1);
    while (Display.getDefault().readAndDispatch()) {
      // The selection events that the tree posted.
    }
    assertNull(editor.revealed);
  }

  /**
   * @param items Tree items.
   * @return Their texts.
   */
  private static String[] texts(TreeItem[] items) {
    String[] texts = new String[items.length];
    for (int i = 0; i < items.length; i++) {
      texts[i] = items[i].getText();
    }
    return texts;
  }
}
