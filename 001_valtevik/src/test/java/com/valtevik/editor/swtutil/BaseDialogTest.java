/*
 * Checks the shell that BaseDialog gives its dialogs: titled with the translation of the title
 * key, resizable when asked, and modeless when not modal. Needs a display (Xvfb).
 */
package com.valtevik.editor.swtutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Tests for {@link BaseDialog}.
 */
class BaseDialogTest {

  /**
   * A dialog with the title key "Some_title".
   */
  private static class KeyedDialog extends BaseDialog {

    /**
     * @param parent The parent shell.
     * @param resizable <code>true</code> if resizable.
     * @param modal <code>true</code> if modal.
     */
    KeyedDialog(Shell parent, boolean resizable, boolean modal) {
      super(parent, resizable, modal);
      setBlockOnOpen(false);
    }

    @Override
    protected String getTitleKey() {
      return "Some_title";
    }

    @Override
    public String getHelpPageID() {
      return "no_help_page_id";
    }
  }

  /**
   * The shell style and title follow the constructor arguments and the title key.
   */
  @Test
  void shellFollowsTheFlagsAndTheTitleKey() {
    Shell parent = new Shell(Display.getDefault());
    try {
      KeyedDialog resizableModal = new KeyedDialog(parent, true, true);
      resizableModal.open();
      Shell shell = resizableModal.getShell();
      assertEquals("Some_title", shell.getText());
      assertTrue((shell.getStyle() & SWT.RESIZE) != 0);
      assertTrue((shell.getStyle() & SWT.APPLICATION_MODAL) != 0);
      resizableModal.close();

      KeyedDialog fixedModeless = new KeyedDialog(parent, false, false);
      fixedModeless.open();
      shell = fixedModeless.getShell();
      assertFalse((shell.getStyle() & SWT.RESIZE) != 0);
      assertFalse((shell.getStyle() & SWT.APPLICATION_MODAL) != 0);
      fixedModeless.close();
    } finally {
      parent.dispose();
    }
  }
}
