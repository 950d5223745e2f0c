package com.valtevik.editor.newwizards.xml;

import static com.valtevik.editor.Controls.find;
import static com.valtevik.editor.Controls.postEnter;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtevik.editor.newwizards.NewWizardModel;

/**
 * The page of the New XML Document wizard loads the chosen schema in the background; Enter in the
 * schema field chooses the schema and does not finish the wizard.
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

  @Test
  void enterInTheSchemaFieldListsTheRootElementsAndLeavesTheWizardOpen(@TempDir Path tmp) throws Exception {
    Path dtd = Files.writeString(tmp.resolve("book.dtd"), "<!ELEMENT book (#PCDATA)>");
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    shell.setLayout(new FillLayout());
    new XmlNewWizardPage(shell, false);
    // The wizard's Finish, the default button of its shell.
    List<Event> finished = new ArrayList<>();
    Button finish = new Button(shell, SWT.PUSH);
    finish.addListener(SWT.Selection, finished::add);
    shell.setDefaultButton(finish);
    shell.pack();
    shell.open();
    shell.forceActive();
    Combo url = find(shell, Combo.class);
    url.setText(dtd.toUri().toString());
    url.setFocus();
    postEnter(display);
    Control[] fields = url.getParent().getChildren();
    Combo roots = (Combo) fields[fields.length - 1];
    long end = System.currentTimeMillis() + 10000;
    while (roots.getItemCount() == 0 && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        Thread.sleep(20);
      }
    }
    String[] listed = roots.getItems();
    shell.dispose();
    assertArrayEquals(new String[] {"book"}, listed);
    assertTrue(finished.isEmpty());
  }
}
