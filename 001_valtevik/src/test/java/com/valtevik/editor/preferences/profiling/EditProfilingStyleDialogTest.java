/*
 * The profiling style dialog accepts a style only when no other style applies to the same value
 * of the same attribute in the same document type pattern: a clash is reported and the dialog
 * stays open for changes. Mocks stand in for the application's error reporter. Needs a display
 * (Xvfb in CI).
 */
package com.valtevik.editor.preferences.profiling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ro.sync.ecss.conditions.ProfileConditionInfoPO;
import ro.sync.ecss.conditions.ProfilingAttributeStylePO;
import ro.sync.exml.ErrorMessenger;

/**
 * Tests of {@link EditProfilingStyleDialog}.
 */
class EditProfilingStyleDialogTest {

  private Shell shell;

  @AfterEach
  void dispose() {
    ErrorMessenger.setInstance(null);
    if (shell != null) {
      shell.dispose();
    }
  }

  /**
   * @return A style for the attribute value in the DITA document types.
   */
  private static ProfilingAttributeStylePO style(String attribute, String value) {
    return new ProfilingAttributeStylePO("DITA*", attribute, value, value, 0xFF0000, 0, null, true, false);
  }

  /**
   * Adds the combos under a composite, in order.
   */
  private static void combos(Composite parent, List<Combo> found) {
    for (Control child : parent.getChildren()) {
      if (child instanceof Combo) {
        found.add((Combo) child);
      } else if (child instanceof Composite) {
        combos((Composite) child, found);
      }
    }
  }

  /**
   * Lets the dialog refresh its preview, as its event loop does before the user acts.
   */
  private void settle() {
    while (shell.getDisplay().readAndDispatch()) {
      // Run the queued refreshes.
    }
  }

  @Test
  void aStyleForAnAttributeValueThatHasOneIsRefused() {
    shell = new Shell(Display.getDefault());
    ErrorMessenger messenger = mock(ErrorMessenger.class);
    ErrorMessenger.setInstance(messenger);
    ProfilingStyleRegistry styles = new ProfilingStyleRegistry(
        Arrays.asList(style("platform", "linux"), style("audience", "expert")), null);
    EditProfilingStyleDialog dialog = new EditProfilingStyleDialog(shell, style("platform", "linux"),
        new ProfileConditionInfoPO[0], styles, true, false);
    dialog.setBlockOnOpen(false);
    dialog.open();
    settle();

    dialog.okPressed();
    verify(messenger).showErrorMessage(anyString());
    assertNotNull(dialog.getShell(), "the dialog stays open");

    List<Combo> fields = new ArrayList<Combo>();
    combos(dialog.getShell(), fields);
    assertEquals("linux", fields.get(2).getText());
    fields.get(2).setText("windows");
    settle();
    dialog.okPressed();
    assertNull(dialog.getShell(), "the dialog closes");
    assertEquals("windows", dialog.getResultStyle().getAttributeValue());
  }
}
