/*
 * The Open URL command (tried behind its licence gate, as the rules ask): the dialog takes the
 * text typed as a URL, or an absolute local path as the file URL of that path, and the command
 * opens it in an editor. Mocks stand in for the workbench's editor opening. Needs a display
 * (Xvfb in CI).
 */
package com.valtevik.editor.urlsupport;

import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mockStatic;

import com.valtevik.editor.util.EditorOpener;

import java.io.File;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/**
 * Tests of {@link OpenURLHandler}.
 */
class OpenURLHandlerTest {

  /**
   * @return The first combo under a composite.
   */
  private static Combo combo(Composite parent) {
    for (Control child : parent.getChildren()) {
      Combo found = child instanceof Combo ? (Combo) child
          : child instanceof Composite ? combo((Composite) child) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Test
  void typedLocalPathIsOpenedAsItsFileUrl() throws Exception {
    Display display = Display.getDefault();
    File local = new File(System.getProperty("java.io.tmpdir"), "a b.xml").getAbsoluteFile();
    AtomicBoolean answered = new AtomicBoolean();
    try (MockedStatic<EditorOpener> opener = mockStatic(EditorOpener.class)) {
      new OpenURLHandler().doExecute(null);
      // The dialog is modal: the user's answer is queued before it opens.
      display.asyncExec(() -> {
        Shell dialog = display.getActiveShell();
        combo(dialog).setText(local.getPath());
        dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        answered.set(true);
      });
      while (!answered.get()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
      while (display.readAndDispatch()) {
        // Let the command finish.
      }
      URL expected = local.toURI().toURL();
      opener.verify(() -> EditorOpener.open(eq(expected), isNull()));
    }
  }
}
