/*
 * Commands of the XML editor's contributor. Find All Elements, from the Edit menu, asks which
 * elements to find and runs the XPath of the choice in the active XML text editor. The licence
 * state reaches the commands: when the licence is checked again and the stored key is refused,
 * the contributor disables its licensed commands. Mocks stand in for the active editor.
 * Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.license.LicenseManager;

import java.util.ArrayList;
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
import org.junit.jupiter.api.Test;

import ro.sync.license.LicenseServices;

/**
 * Tests of {@link EditorActionBarContributor}.
 */
class EditorActionBarContributorTest {

  /**
   * Adds the text fields under a composite, in order.
   */
  private static void texts(Composite parent, List<Text> found) {
    for (Control child : parent.getChildren()) {
      if (child instanceof Text) {
        found.add((Text) child);
      } else if (child instanceof Composite) {
        texts((Composite) child, found);
      }
    }
  }

  @Test
  void findAllElementsRunsTheXPathOfTheChosenElements() {
    Display display = Display.getDefault();
    AbstractXMLTextEditor textEditor = mock(AbstractXMLTextEditor.class, RETURNS_DEEP_STUBS);
    AbstractMultiPageXmlEditor xmlEditor = mock(AbstractMultiPageXmlEditor.class);
    when(xmlEditor.getOxygenBaseEditor()).thenReturn(textEditor);
    when(xmlEditor.getActivePageID()).thenReturn("Text");
    EditorActionBarContributor contributor = mock(ValteVikEditorActionBarContributor.class,
        withSettings().useConstructor().defaultAnswer(invocation ->
            "getActiveEditorPart".equals(invocation.getMethod().getName()) ? xmlEditor : invocation.callRealMethod()));
    MenuManager menuBar = new MenuManager();
    MenuManager edit = new MenuManager("Edit", "edit");
    edit.add(new GroupMarker("find.ext"));
    menuBar.add(edit);
    contributor.fillEditMenu(menuBar);
    IAction findAll = null;
    for (IContributionItem item : edit.getItems()) {
      if (item instanceof ActionContributionItem && "com.valtevik.editor.findAllElements".equals(
          ((ActionContributionItem) item).getAction().getActionDefinitionId())) {
        findAll = ((ActionContributionItem) item).getAction();
      }
    }
    assertNotNull(findAll, "Find All Elements is in the Edit menu");

    // The dialog is modal: the user's answer is queued before it opens.
    display.asyncExec(() -> {
      Shell dialog = display.getActiveShell();
      List<Text> fields = new ArrayList<Text>();
      texts(dialog, fields);
      fields.get(0).setText(" para ");
      fields.get(1).setText("role");
      fields.get(2).setText("it's");
      fields.get(3).setText("x");
      dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
    });
    findAll.run();

    verify(textEditor).xPath(eq("//para[@role = \"it's\"][contains(., 'x')]"), anyString());
    LicenseManager.getInstance().removeLicenseListener(contributor);
  }

  @Test
  void refusedStoredKeyDisablesTheLicensedCommands() {
    Display display = Display.getDefault();
    final List<String> keysRead = new ArrayList<String>();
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
      wellFormed.setEnabled(true);

      assertNull(LicenseManager.getInstance().checkLicenseAgain());
      while (display.readAndDispatch()) {
        // Let the contributor update its commands.
      }

      assertFalse(keysRead.isEmpty(), "the stored key is asked for");
      assertFalse(wellFormed.isEnabled());
      assertFalse(LicenseManager.getInstance().isLicensed());
    } finally {
      LicenseManager.getInstance().removeLicenseListener(contributor);
      LicenseServices.setInstance(null);
    }
  }
}
