package com.valtevik.editor.newwizards.xml;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtevik.editor.newwizards.NewWizardModel;

/**
 * The page of the New XML Document wizard loads the chosen schema in the background.
 */
class XmlNewWizardPageTest {

  @Test
  void closingTheWizardWhileTheSchemaLoadsLeavesNoError(@TempDir Path tmp) throws Exception {
    // A named pipe holds the load until the test writes the DTD, after the wizard closed.
    Path dtd = tmp.resolve("slow.dtd");
    new ProcessBuilder("mkfifo", dtd.toString()).start().waitFor();
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    XmlNewWizardPage page = new XmlNewWizardPage(shell, false);
    page.setWizardModel(new NewWizardModel(dtd.toUri().toURL()));
    page.refresh();
    while (display.readAndDispatch()) {
      // The wait cursor is set.
    }
    shell.dispose();
    try (FileOutputStream out = new FileOutputStream(dtd.toFile())) {
      out.write("<!ELEMENT book (#PCDATA)>".getBytes(StandardCharsets.UTF_8));
    }
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if ("Customizer Schema Updater".equals(thread.getName())) {
        thread.join(10000);
      }
    }
    assertDoesNotThrow(() -> {
      while (display.readAndDispatch()) {
        // The root elements of the loaded schema would be shown.
      }
    });
  }
}
