package com.valtevik.editor.preferences;

import static com.valtevik.editor.Controls.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Certificates preference page shows each label beside its field.
 */
class CertificatesPageTest {

  /** The shell of the page. */
  private Shell shell;

  @AfterEach
  void tearDown() {
    if (shell != null) {
      shell.dispose();
    }
  }

  @Test
  void keystoreFileLabelStandsLeftOfItsField() {
    shell = new Shell(Display.getDefault());
    new CertificatesPage().createControl(shell);
    shell.setSize(800, 600);
    shell.layout(true, true);
    // The keystore file field is the composite that holds the path and its tool bar.
    Control field = find(shell, ToolBar.class).getParent();
    Control[] row = field.getParent().getChildren();
    int index = Arrays.asList(row).indexOf(field);
    Label label = (Label) row[index - 1];
    assertEquals(row[0].getBounds().x, label.getBounds().x, "label in the first column");
    assertEquals(row[1].getBounds().x, field.getBounds().x, "field in the second column");
  }
}
