/*
 * The XPath results view lists the results of an expression; choosing a node result selects the
 * node in the open editor of its document's input (the results name the text page by its class
 * name, no workbench editor ID). Mocks stand in for the workbench page and the editor. Needs a
 * display (Xvfb in CI).
 */
package com.valtevik.editor.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.xml.XMLTextEditor;
import com.valtevik.editor.util.EditorAdditionalInfo;

import java.util.Arrays;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.Test;

import ro.sync.exml.editor.xmleditor.xpath.XPathResultPosition;

/**
 * Tests of {@link XPathResultsView}.
 */
class XPathResultsViewTest {

  @Test
  void choosingANodeResultSelectsItInItsEditor() throws Exception {
    Shell shell = new Shell(Display.getDefault());
    try {
      XPathResultsView view = spy(new XPathResultsView());
      IWorkbenchPartSite site = mock(IWorkbenchPartSite.class, RETURNS_DEEP_STUBS);
      doReturn(site).when(view).getSite();
      IEditorInput input = mock(IEditorInput.class);
      OxygenBaseEditor editor = mock(OxygenBaseEditor.class);
      doReturn(editor).when(editor).getOxygenBaseEditor();
      doReturn(new Document("<a>\n  <b>x</b>\n</a>")).when(editor).getDocument();
      doReturn(editor).when(site.getPage()).findEditor(input);
      XPathResultPosition atomic = new XPathResultPosition("1", "file:/a.xml");
      XPathResultPosition node = new XPathResultPosition(null, "/a[1]/b[1]", 2, 3, 2, 11);
      node.setECAdditionalInfo(new EditorAdditionalInfo(input, XMLTextEditor.class.getName()));
      view.createPartControl(shell);

      view.updateContent("//b | count(//b)", Arrays.asList(atomic, node), true);
      List list = (List) ((Composite) shell.getChildren()[0]).getChildren()[0];
      assertArrayEquals(new String[] {"1", "/a[1]/b[1]"}, list.getItems());
      list.select(0);
      list.notifyListeners(SWT.Selection, new Event());
      verify(editor, never()).setSelectedRange(anyInt(), anyInt());
      list.select(1);
      list.notifyListeners(SWT.Selection, new Event());

      verify(editor).setSelectedRange("<a>\n  ".length(), "<b>x</b>".length());
    } finally {
      shell.dispose();
    }
  }
}
