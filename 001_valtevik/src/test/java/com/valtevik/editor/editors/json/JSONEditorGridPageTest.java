/*
 * The Grid page of the JSON editor: when it takes the content of another page without dropping
 * the undo history, the change is one step that the page's Undo takes back and Redo applies
 * again, Undo and Redo being enabled only when they can act. The page is built by the JSON
 * editor's own createEditorPages on a shell; mocks stand in for the workbench and for the editor
 * around the page. The status line names the page shown after a switch to the Grid page.
 * Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.editors.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.EditorStatusLineItem;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.grid.GridEditorPage;
import com.valtevik.editor.editors.xml.EditorPage;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;

import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.Answers;
import org.mockito.MockedStatic;

import ro.sync.basic.io.IOUtil;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * Tests of the Grid page that {@link JSONEditor} makes.
 */
class JSONEditorGridPageTest {

  private Shell shell;

  @AfterEach
  void dispose() {
    if (shell != null) {
      shell.dispose();
    }
  }

  /**
   * Loads content into the page as a page switch does.
   */
  private static void load(GridEditorPage page, String json, boolean discardUndo) throws Exception {
    Method load = GridEditorPage.class.getDeclaredMethod("loadPageInternal", URL.class, Reader.class,
        boolean.class, boolean.class);
    load.setAccessible(true);
    load.invoke(page, null, new StringReader(json), false, discardUndo);
  }

  /**
   * @return The JSON text the page gives back.
   */
  private static String read(GridEditorPage page) throws Exception {
    return IOUtil.read(page.createReader(false)).toString();
  }

  @Test
  void reloadIsOneStepThatUndoTakesBackAndRedoAppliesAgain() throws Exception {
    shell = new Shell(Display.getDefault());
    try (MockedStatic<PlatformUI> workbench = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS);
        MockedStatic<EditorsPlugin> editors = mockStatic(EditorsPlugin.class, RETURNS_DEEP_STUBS)) {
      OxygenBaseEditor textPage = mock(OxygenBaseEditor.class);
      when(textPage.getSystemId()).thenReturn("file:/a.json");
      when(textPage.getDocumentTypeProvider()).thenReturn(new DocumentTypeProvider());
      JSONEditor editor = mock(JSONEditor.class, withSettings().defaultAnswer(invocation -> {
        String name = invocation.getMethod().getName();
        if ("createEditorPages".equals(name)) {
          return invocation.callRealMethod();
        }
        return "getContainer".equals(name) ? shell : Answers.RETURNS_DEFAULTS.answer(invocation);
      }));
      when(editor.getOxygenBaseEditor()).thenReturn(textPage);
      when(editor.getEditorLocation()).thenReturn(new URL("file:/a.json"));

      EditorPage[] pages = editor.createEditorPages();
      assertEquals(1, pages.length, "no Author page without the edition");
      GridEditorPage grid = (GridEditorPage) pages[0];
      load(grid, "{\"a\":1}", true);
      AbstractSchemaAction undo = grid.getCommonAction(ITextEditorActionConstants.UNDO);
      AbstractSchemaAction redo = grid.getCommonAction(ITextEditorActionConstants.REDO);
      assertFalse(undo.isEnabled());

      load(grid, "{\"a\":2}", false);
      assertEquals("{\"a\": 2}", read(grid));
      assertTrue(undo.isEnabled());

      undo.run();
      assertEquals("{\"a\": 1}", read(grid));
      assertFalse(undo.isEnabled());
      assertTrue(redo.isEnabled());

      redo.run();
      assertEquals("{\"a\": 2}", read(grid));
      grid.dispose();
    }
  }

  @Test
  void theStatusLineNamesTheGridPageAfterASwitchToIt() {
    OxygenJSONEditorActionBarContributor contributor = new OxygenJSONEditorActionBarContributor();
    contributor.init(mock(IActionBars.class, RETURNS_DEEP_STUBS), mock(IWorkbenchPage.class));
    StatusLineManager status = new StatusLineManager();
    contributor.contributeToStatusLine(status);
    String[] page = {"Text"};
    JSONEditor editor = mock(JSONEditor.class, RETURNS_DEEP_STUBS);
    when(editor.getActivePageID()).thenAnswer(invocation -> page[0]);
    contributor.setActiveEditor(editor);
    StatusLineContributionItem mode = (StatusLineContributionItem) status.find(EditorStatusLineItem.ID);
    assertEquals("Text", mode.getText());
    page[0] = "Grid";
    // What the editor's pageChange calls after each switch.
    contributor.checkEnabled();
    assertEquals("Grid", mode.getText());
  }
}
