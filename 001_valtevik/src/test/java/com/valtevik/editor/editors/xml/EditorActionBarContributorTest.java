/*
 * Commands of the XML editor's contributor. Find All Elements, from the Edit menu, asks which
 * elements to find and runs the XPath of the choice in the active XML text editor. The licence
 * state reaches the commands: when the licence is checked again and the stored key is refused,
 * the contributor disables its licensed commands. Apply transformation scenarios, on the toolbar,
 * runs the scenario associated with the document. Mocks stand in for the active editor.
 * Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.actions.transform.ScenarioEditorAdapter;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.license.LicenseManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.TransformManager;
import ro.sync.license.LicenseServices;

/**
 * Tests of {@link EditorActionBarContributor}.
 */
class EditorActionBarContributorTest {

  /**
   * Adds the text fields under a composite, in order.
   */
  private static void texts(Composite parent, List<Text> found) {
    // Walks the children depth first in the order SWT returns them, so the fields come out in the
    // order the dialog lays them out; the test relies on that order when it fills fields 0 to 3.
    for (Control child : parent.getChildren()) {
      if (child instanceof Text) {
        found.add((Text) child);
      } else if (child instanceof Composite) {
        // A Text is collected and not searched further; any other Composite is searched, and its
        // fields are added where it sits among its siblings.
        texts((Composite) child, found);
      }
    }
  }

  @Test
  void findAllElementsRunsTheXPathOfTheChosenElements() {
    Display display = Display.getDefault();
    // Deep stubs make every call on the text editor return a mock instead of null, so the action
    // can reach what it needs before it calls xPath.
    AbstractXMLTextEditor textEditor = mock(AbstractXMLTextEditor.class, RETURNS_DEEP_STUBS);
    AbstractMultiPageXmlEditor xmlEditor = mock(AbstractMultiPageXmlEditor.class);
    when(xmlEditor.getOxygenBaseEditor()).thenReturn(textEditor);
    when(xmlEditor.getActivePageID()).thenReturn("Text");
    // The contributor is built with its real constructor, and every method runs for real except
    // getActiveEditorPart, which returns the mocked multi-page editor showing its Text page.
    EditorActionBarContributor contributor = mock(ValteVikEditorActionBarContributor.class,
        withSettings().useConstructor().defaultAnswer(invocation ->
            "getActiveEditorPart".equals(invocation.getMethod().getName()) ? xmlEditor : invocation.callRealMethod()));
    MenuManager menuBar = new MenuManager();
    MenuManager edit = new MenuManager("Edit", "edit");
    edit.add(new GroupMarker("find.ext"));
    menuBar.add(edit);
    contributor.fillEditMenu(menuBar);
    IAction findAll = null;
    // Each item of the Edit menu is checked, and a match is kept by its command id; if none
    // matches, findAll stays null and the assertion below fails with its message.
    for (IContributionItem item : edit.getItems()) {
      if (item instanceof ActionContributionItem && "com.valtevik.editor.findAllElements".equals(
          ((ActionContributionItem) item).getAction().getActionDefinitionId())) {
        findAll = ((ActionContributionItem) item).getAction();
      }
    }
    assertNotNull(findAll, "Find All Elements is in the Edit menu");

    // The dialog is modal: the user's answer is queued before it opens.
    display.asyncExec(() -> {
      // By the time the queued task runs, the modal dialog opened by findAll.run is the active
      // shell.
      Shell dialog = display.getActiveShell();
      List<Text> fields = new ArrayList<Text>();
      texts(dialog, fields);
      // The element name has spaces around it, which the expected XPath shows are dropped.
      fields.get(0).setText(" para ");
      fields.get(1).setText("role");
      fields.get(2).setText("it's");
      fields.get(3).setText("x");
      // Selecting the default button accepts the dialog, which closes it and lets findAll.run go
      // on with the choice.
      dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
    });
    findAll.run();

    // The expected XPath traces the inputs: element para, then @role compared with the value it's
    // in double quotes because the value holds an apostrophe, then contains(., 'x') for the text.
    verify(textEditor).xPath(eq("//para[@role = \"it's\"][contains(., 'x')]"), anyString());
    // LicenseManager is a singleton shared by all tests; removing the contributor keeps later
    // licence events from reaching it.
    LicenseManager.getInstance().removeLicenseListener(contributor);
  }

  @Test
  void refusedStoredKeyDisablesTheLicensedCommands() {
    Display display = Display.getDefault();
    final List<String> keysRead = new ArrayList<String>();
    // The stub records each read of the stored key and always returns the same key; storing is
    // ignored, so nothing is written.
    LicenseServices.setInstance(new LicenseServices() {
      @Override
      public String getStoredLicenseKey() {
        keysRead.add("ABCD-1234");
        return "ABCD-1234";
      }

      @Override
      public void storeLicenseKey(String licenseKey) {
      }
    });
    ValteVikEditorActionBarContributor contributor = new ValteVikEditorActionBarContributor();
    try {
      IAction wellFormed = null;
      for (IAction action : contributor.getSchemaActions()) {
        if (action != null && "com.valtevik.editor.wellform".equals(action.getActionDefinitionId())) {
          wellFormed = action;
        }
      }
      // Enabling the command first means the false checked later can only come from the
      // contributor disabling it.
      wellFormed.setEnabled(true);

      // A null answer means the stored key was refused.
      assertNull(LicenseManager.getInstance().checkLicenseAgain());
      // Dispatches queued UI events until readAndDispatch reports none left, so any update the
      // contributor posted runs before the assertions.
      while (display.readAndDispatch()) {
        // Let the contributor update its commands.
      }

      assertFalse(keysRead.isEmpty(), "the stored key is asked for");
      assertFalse(wellFormed.isEnabled());
      assertFalse(LicenseManager.getInstance().isLicensed());
    } finally {
      LicenseManager.getInstance().removeLicenseListener(contributor);
      // Clears the stub so other tests do not read its key.
      LicenseServices.setInstance(null);
    }
  }

  @Test
  void applyOnTheToolbarRunsTheScenarioAssociatedWithTheDocument(@TempDir Path dir) throws Exception {
    Path document = Files.writeString(dir.resolve("doc.xml"), "<doc><name>Ann</name></doc>");
    // The stylesheet copies the text of /doc/name into an n element, so the result for this
    // document is <n>Ann</n>.
    Path style = Files.writeString(dir.resolve("name.xsl"), "<xsl:stylesheet version='1.0' "
        + "xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:template match='/'><n>"
        + "<xsl:value-of select='/doc/name'/></n></xsl:template></xsl:stylesheet>");
    Path output = dir.resolve("out.xml");
    Scenario scenario = new Scenario("XML", "name");
    scenario.setInputXSLURL(style.toUri().toString());
    // Save-as with a resource path makes the transformation write its result to out.xml, which the
    // test reads at the end.
    scenario.setSaveAs(true);
    scenario.setSaveAsResource(output.toString());
    TransformManager manager = TransformManager.getInstance();
    manager.setScenarios(Arrays.asList(scenario));
    // The status of a transformation goes to the workbench window's status line.
    MockedStatic<EditorPlugin> plugin = mockStatic(EditorPlugin.class, CALLS_REAL_METHODS);
    // Every other EditorPlugin method keeps its real behaviour; only the window is a deep-stubbed
    // mock, so the status line it reaches accepts calls.
    plugin.when(EditorPlugin::getActiveWorkbenchWindow).thenReturn(mock(WorkbenchWindow.class, RETURNS_DEEP_STUBS));
    // Checked and applied once in the Transformation Scenarios view: now associated with the document.
    manager.getScenarios(new ScenarioEditorAdapter(null, document.toUri().toURL(), null), true);
    // This first run stands for applying the scenario in the view; deleting its output afterwards
    // means the file read below can only come from the toolbar action.
    manager.runScenarios(scenario, Arrays.asList(scenario));
    Files.delete(output);

    AbstractXMLTextEditor textEditor = mock(AbstractXMLTextEditor.class);
    when(textEditor.getEditorLocation()).thenReturn(document.toUri().toURL());
    AbstractMultiPageXmlEditor xmlEditor = mock(AbstractMultiPageXmlEditor.class);
    when(xmlEditor.getOxygenBaseEditor()).thenReturn(textEditor);
    // Built the same way as in the first test, so the action sees this document's location through
    // the mocked editors.
    EditorActionBarContributor contributor = mock(ValteVikEditorActionBarContributor.class,
        withSettings().useConstructor().defaultAnswer(invocation ->
            "getActiveEditorPart".equals(invocation.getMethod().getName()) ? xmlEditor : invocation.callRealMethod()));
    try {
      // Every toolbar action with the matching key is run, not only the first.
      for (IAction action : contributor.getToolbarActions()) {
        if (action instanceof EditorAction
            && "Apply_transformation_scenarios".equals(((EditorAction) action).getActionKey())) {
          action.run();
        }
      }
      assertTrue(Files.readString(output).contains("<n>Ann</n>"));
    } finally {
      // The static mock is closed here because it was opened outside a try-with-resources; while
      // it stays open, EditorPlugin stays mocked on this thread.
      plugin.close();
      LicenseManager.getInstance().removeLicenseListener(contributor);
      // TransformManager is a singleton, so the scenario list is emptied so that later tests do
      // not find this scenario.
      manager.setScenarios(new ArrayList<Scenario>());
    }
  }
}
