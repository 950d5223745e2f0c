/*
 * The Design page of the XSD editor: an edit of the schema (the namespaces that the namespaces
 * dialog applies) is taken back by the page's Undo and applied again by its Redo, the actions that
 * the multi-page editor asks the page for under the workbench's undo and redo IDs, and by the Undo
 * of the Edit menu while the Outline view (the components tree) is active; the first activation of
 * the page shows the Attributes and Facets views, later ones don't; Undo right after a load that
 * can be undone does not fail, and after a load that failed Undo still follows later edits. The
 * page is built by the XSD editor's own createEditorPages on a shell; mocks stand in for the
 * workbench and for the editor around the page. Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.editors.xsd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.xml.BaseEditorPage;
import com.valtevik.editor.editors.xsd.diagram2.XsdDesignPage;
import com.valtevik.editor.view.AttributesView;
import com.valtevik.editor.view.FacetsView;

import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import org.eclipse.swt.widgets.Display;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.Answers;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

import ro.sync.basic.io.IOUtil;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.DocumentLoadException;
import ro.sync.exml.editor.xsdeditor.IXmlSchemaVersionProvider;
import ro.sync.exml.options.Options;
import ro.sync.xsd.pagexsd.diagram.model.namespaces.NamespaceModel;
import ro.sync.xsd.pagexsd.diagram.model.namespaces.NamespaceUtils;

/**
 * Tests of the Design page that {@link XSDEditor} makes.
 */
class XSDEditorDesignPageTest {

  private Shell shell;

  @AfterEach
  void dispose() {
    if (shell != null) {
      shell.dispose();
    }
  }

  /**
   * @return The Design page that the XSD editor makes, with a schema loaded as a page switch does.
   */
  private XsdDesignPage designPage() throws Exception {
    return designPage(true);
  }

  /**
   * @param hidePossibleExceptions As the page's load takes it; false keeps the load undoable.
   * @return The Design page that the XSD editor makes, with a schema loaded.
   */
  private XsdDesignPage designPage(boolean hidePossibleExceptions) throws Exception {
    shell = new Shell(Display.getDefault());
    XSDEditor editor = mock(XSDEditor.class, withSettings().defaultAnswer(invocation -> {
      String name = invocation.getMethod().getName();
      if ("createEditorPages".equals(name) || "getAdapter".equals(name)) {
        return invocation.callRealMethod();
      }
      return "getContainer".equals(name) ? shell : Answers.RETURNS_DEFAULTS.answer(invocation);
    }));
    when(editor.getOxygenBaseEditor()).thenReturn(mock(OxygenBaseEditor.class));
    when(editor.getXMLSchemaVersionProvider()).thenReturn(mock(IXmlSchemaVersionProvider.class));
    XsdDesignPage design = (XsdDesignPage) editor.createEditorPages()[0];
    load(design, "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
        + "<xs:element name='a'/></xs:schema>", hidePossibleExceptions);
    return design;
  }

  /**
   * Loads the text into the Design page as a page switch does.
   */
  private static void load(XsdDesignPage design, String text, boolean hidePossibleExceptions)
      throws Exception {
    Method load = XsdDesignPage.class.getDeclaredMethod("loadPageInternal", URL.class, Reader.class,
        boolean.class, boolean.class);
    load.setAccessible(true);
    load.invoke(design, new URL("file:/a.xsd"), new StringReader(text), false,
        hidePossibleExceptions);
  }

  /**
   * Maps the prefix q on the Design page, as OK in its namespaces dialog does.
   */
  private static void addNamespace(XsdDesignPage design) throws Exception {
    NamespaceModel namespaces = new NamespaceModel();
    namespaces.addMapping("xs", "http://www.w3.org/2001/XMLSchema");
    namespaces.addMapping("q", "urn:q");
    NamespaceUtils.applyNamespaces(design.getSchemaManager(),
        design.getSchemaManager().getRootResource().getSchema(), namespaces);
    assertTrue(IOUtil.read(design.createReader(false)).toString().contains("xmlns:q=\"urn:q\""));
  }

  @Test
  void undoAndRedoOfTheEditorTakeBackAndApplyADesignPageEdit() throws Exception {
    try (MockedStatic<PlatformUI> workbench = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS);
        MockedStatic<EditorsPlugin> editors = mockStatic(EditorsPlugin.class, RETURNS_DEEP_STUBS)) {
      XsdDesignPage design = designPage();
      addNamespace(design);
      AbstractSchemaAction undo = design.getCommonAction(ITextEditorActionConstants.UNDO);
      AbstractSchemaAction redo = design.getCommonAction(ITextEditorActionConstants.REDO);
      assertNotNull(undo, "the page has no action under the editor's undo ID");
      assertTrue(undo.isEnabled());
      undo.run();
      assertFalse(IOUtil.read(design.createReader(false)).toString().contains("xmlns:q"));
      assertTrue(redo.isEnabled());
      redo.run();
      assertTrue(IOUtil.read(design.createReader(false)).toString().contains("xmlns:q=\"urn:q\""));
      design.dispose();
    }
  }

  @Test
  void withTheOutlineViewActiveUndoOfTheEditMenuTakesBackADesignPageEdit() throws Exception {
    try (MockedStatic<PlatformUI> workbench = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS);
        MockedStatic<EditorsPlugin> editors = mockStatic(EditorsPlugin.class, RETURNS_DEEP_STUBS)) {
      XsdDesignPage design = designPage();
      // What the Outline view does with the page the editor gives it.
      IContentOutlinePage outline =
          (IContentOutlinePage) design.getParentEditor().getAdapter(IContentOutlinePage.class);
      IActionBars bars = mock(IActionBars.class);
      outline.setActionBars(bars);
      ArgumentCaptor<IAction> undo = ArgumentCaptor.forClass(IAction.class);
      verify(bars).setGlobalActionHandler(eq(ITextEditorActionConstants.UNDO), undo.capture());
      addNamespace(design);
      undo.getValue().run();
      assertFalse(IOUtil.read(design.createReader(false)).toString().contains("xmlns:q"));
      design.dispose();
    }
  }

  // Undo of a first load kept in the history gives back the empty page without failing.
  @Test
  void undoRightAfterAnUndoableLoadDoesNotFail() throws Exception {
    ErrorMessenger messenger = mock(ErrorMessenger.class);
    ErrorMessenger.setInstance(messenger);
    try (MockedStatic<PlatformUI> workbench = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS);
        MockedStatic<EditorsPlugin> editors = mockStatic(EditorsPlugin.class, RETURNS_DEEP_STUBS)) {
      XsdDesignPage design = designPage(false);
      AbstractSchemaAction undo = design.getCommonAction(ITextEditorActionConstants.UNDO);
      assertTrue(undo.isEnabled());
      // The action shows what fails in it as an error message instead of throwing it.
      undo.run();
      verify(messenger, never()).showErrorMessage(any(), any(), any());
      assertTrue(design.getCommonAction(ITextEditorActionConstants.REDO).isEnabled());
      design.dispose();
    } finally {
      ErrorMessenger.setInstance(null);
    }
  }

  // After a load of malformed text failed, the Undo action still turns on for a later edit.
  @Test
  void afterAFailedLoadUndoStillFollowsLaterEdits() throws Exception {
    try (MockedStatic<PlatformUI> workbench = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS);
        MockedStatic<EditorsPlugin> editors = mockStatic(EditorsPlugin.class, RETURNS_DEEP_STUBS)) {
      XsdDesignPage design = designPage();
      InvocationTargetException failed =
          assertThrows(InvocationTargetException.class, () -> load(design, "<xs:schema", true));
      assertInstanceOf(DocumentLoadException.class, failed.getCause());
      addNamespace(design);
      assertTrue(design.getCommonAction(ITextEditorActionConstants.UNDO).isEnabled());
      design.dispose();
    }
  }

  @Test
  void theFirstActivationOfThePageShowsTheAttributesAndFacetsViews() throws Exception {
    ErrorMessenger messenger = mock(ErrorMessenger.class);
    ErrorMessenger.setInstance(messenger);
    try (MockedStatic<PlatformUI> workbench = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS);
        MockedStatic<EditorsPlugin> editors = mockStatic(EditorsPlugin.class, RETURNS_DEEP_STUBS)) {
      XsdDesignPage design = designPage();
      // What the multi-page editor calls on each switch to the page.
      Method activated = BaseEditorPage.class.getDeclaredMethod("pageActivated");
      activated.setAccessible(true);
      for (int i = 0; i < 2; i++) {
        activated.invoke(design);
        while (Display.getDefault().readAndDispatch()) {
          // The views are shown by a task posted to the UI thread.
        }
      }
      verify(messenger).showDockableView(AttributesView.getViewID(), false);
      verify(messenger).showDockableView(FacetsView.getViewID(), false);
      verify(messenger, times(2)).showDockableView(anyString(), anyBoolean());
      design.dispose();
    } finally {
      ErrorMessenger.setInstance(null);
      Options.getInstance().setBooleanProperty("xsd.page.show.helper.views", true);
    }
  }
}
