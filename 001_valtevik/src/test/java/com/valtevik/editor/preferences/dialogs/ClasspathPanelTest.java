package com.valtevik.editor.preferences.dialogs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ro.sync.exml.editor.persistance.ClasspathDescriptor;

/**
 * The class path panel's entry dialog, whose path can only be picked (Browse...), not typed,
 * keeps the path it shows: OK stores it in the panel. Needs a display (Xvfb in CI).
 */
class ClasspathPanelTest {

  private Shell shell;

  @AfterEach
  void dispose() {
    shell.dispose();
  }

  @Test
  void entryShownInTheDialogIsStoredOnOk() {
    Display display = Display.getDefault();
    shell = new Shell(display);
    ClasspathPanel panel = new ClasspathPanel(shell, null);
    panel.setClasspath(new ClasspathDescriptor(new String[] {"lib/tools.jar"}, null));
    // Pressed once the dialog runs its event loop; a dialog that stays open is closed, so the
    // entry is not stored.
    display.asyncExec(() -> {
      Shell dialog = display.getActiveShell();
      pressOk(dialog);
      if (!dialog.isDisposed()) {
        dialog.close();
      }
    });
    assertTrue(panel.editEntry(0));
    assertArrayEquals(new String[] {"lib/tools.jar"}, panel.getOptions().getEntries());
  }

  private static void pressOk(Control control) {
    if (control instanceof Button && IDialogConstants.OK_LABEL.equals(((Button) control).getText())) {
      control.notifyListeners(SWT.Selection, null);
    } else if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        if (!control.isDisposed()) {
          pressOk(child);
        }
      }
    }
  }
}
