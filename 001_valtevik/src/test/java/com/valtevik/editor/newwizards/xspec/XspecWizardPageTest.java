package com.valtevik.editor.newwizards.xspec;

import static com.valtevik.editor.Controls.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * The page of the New XSpec Document wizard lists the templates and functions of the chosen
 * stylesheet, and the document that Finish writes tests the one the user selects, with the
 * namespace of its prefix declared.
 */
class XspecWizardPageTest {

  /** The shell of the page. */
  private Shell shell;

  @AfterEach
  void tearDown() throws InterruptedException {
    if (shell != null) {
      // The page's delayed update for the typed URL (after half a second) runs before it closes.
      for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
        while (shell.getDisplay().readAndDispatch()) {
          // Pending events.
        }
      }
      shell.dispose();
    }
  }

  @Test
  void pageListsTheComponentsAndFinishWritesTheXspecOfTheSelectedOne(@TempDir Path tmp) throws Exception {
    Path xsl = tmp.resolve("style.xsl");
    Files.writeString(xsl, "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='2.0'>"
        + "<xsl:template name='greet'><hello/></xsl:template><xsl:template match='/'/></xsl:stylesheet>");
    shell = new Shell(Display.getDefault());
    XspecWizardPage page = new XspecWizardPage(shell);
    page.setSystemIdProvider(() -> tmp.resolve("test.xspec").toUri().toString());
    Combo xslField = find(page, Combo.class);
    xslField.setText(xsl.toUri().toString());
    xslField.notifyListeners(SWT.DefaultSelection, new Event());

    Tree components = find(page, Tree.class);
    assertEquals(1, components.getItemCount());
    assertEquals("greet (Template)", components.getItem(0).getText());
    components.setSelection(components.getItem(0));
    Event select = new Event();
    select.item = components.getItem(0);
    components.notifyListeners(SWT.Selection, select);

    String xspec;
    try (InputStream content = page.openContent()) {
      xspec = new String(content.readAllBytes(), StandardCharsets.UTF_8);
    }
    assertTrue(xspec.contains("stylesheet=\"style.xsl\""), xspec);
    assertTrue(xspec.contains("<x:call template=\"greet\"/>"), xspec);
  }

  @Test
  void theXspecOfAPrefixedFunctionDeclaresItsNamespace(@TempDir Path tmp) throws Exception {
    Path xsl = tmp.resolve("twice.xsl");
    Files.writeString(xsl, "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:f='urn:f' version='2.0'>"
        + "<xsl:function name='f:twice'><xsl:param name='n'/><xsl:sequence select='2 * $n'/></xsl:function></xsl:stylesheet>");
    shell = new Shell(Display.getDefault());
    XspecWizardPage page = new XspecWizardPage(shell);
    page.setSystemIdProvider(() -> tmp.resolve("test.xspec").toUri().toString());
    Combo xslField = find(page, Combo.class);
    xslField.setText(xsl.toUri().toString());
    xslField.notifyListeners(SWT.DefaultSelection, new Event());
    Tree components = find(page, Tree.class);
    components.setSelection(components.getItem(0));
    Event select = new Event();
    select.item = components.getItem(0);
    components.notifyListeners(SWT.Selection, select);

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Element call;
    try (InputStream content = page.openContent()) {
      call = (Element) factory.newDocumentBuilder().parse(content).getElementsByTagNameNS("*", "call").item(0);
    }
    assertEquals("f:twice", call.getAttribute("function"));
    assertEquals("urn:f", call.lookupNamespaceURI("f"));
  }
}
