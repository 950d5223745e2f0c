package com.valtevik.editor.newwizards.xspec;

import static com.valtevik.editor.Controls.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.StringReader;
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
import org.xml.sax.InputSource;

import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;

/**
 * The page of the New XSpec Document wizard lists the templates and functions of the chosen
 * stylesheet, and the document that Finish writes tests the one the user selects, with the
 * namespace of its prefix declared.
 */
class XspecWizardPageTest {

  /** The shell of the page. */
  private Shell shell;

  @AfterEach
  void tearDown() {
    if (shell != null) {
      shell.dispose();
    }
  }

  /**
   * Chooses the stylesheet in the page, selects its first component and reads what Finish writes.
   *
   * @param tmp The folder of the stylesheet and of the XSpec document.
   * @param stylesheet The stylesheet.
   * @param component The label of the first component that the page must list.
   * @return The XSpec document.
   */
  private String xspecOfFirstComponent(Path tmp, String stylesheet, String component) throws Exception {
    Path xsl = tmp.resolve("style.xsl");
    Files.writeString(xsl, stylesheet);
    shell = new Shell(Display.getDefault());
    XspecWizardPage page = new XspecWizardPage(shell);
    page.setSystemIdProvider(() -> tmp.resolve("test.xspec").toUri().toString());
    Combo xslField = find(page, Combo.class);
    xslField.setText(xsl.toUri().toString());
    xslField.notifyListeners(SWT.DefaultSelection, new Event());

    Tree components = find(page, Tree.class);
    assertEquals(1, components.getItemCount());
    assertEquals(component, components.getItem(0).getText());
    components.setSelection(components.getItem(0));
    Event select = new Event();
    select.item = components.getItem(0);
    components.notifyListeners(SWT.Selection, select);

    try (InputStream content = page.openContent()) {
      return new String(content.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  void pageListsTheComponentsAndFinishWritesTheXspecOfTheSelectedOne(@TempDir Path tmp) throws Exception {
    String xspec = xspecOfFirstComponent(tmp, "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' version='2.0'>"
        + "<xsl:template name='greet'><hello/></xsl:template><xsl:template match='/'/></xsl:stylesheet>", "greet (Template)");
    assertTrue(xspec.contains("stylesheet=\"style.xsl\""), xspec);
    assertTrue(xspec.contains("<x:call template=\"greet\"/>"), xspec);
  }

  @Test
  void theXspecOfAPrefixedFunctionDeclaresItsNamespace(@TempDir Path tmp) throws Exception {
    String xspec = xspecOfFirstComponent(tmp, "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform' xmlns:f='urn:f' version='2.0'>"
        + "<xsl:function name='f:twice'><xsl:param name='n'/><xsl:sequence select='2 * $n'/></xsl:function></xsl:stylesheet>",
        "f:twice (Function)");
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Element call = (Element) factory.newDocumentBuilder().parse(new InputSource(new StringReader(xspec)))
        .getElementsByTagNameNS("*", "call").item(0);
    assertEquals("f:twice", call.getAttribute("function"));
    assertEquals("urn:f", call.lookupNamespaceURI("f"));
  }

  @Test
  void closingThePageRightAfterTypingAUrlRunsNoDelayedUpdate() throws Exception {
    shell = new Shell(Display.getDefault());
    XspecWizardPage page = new XspecWizardPage(shell);
    find(page, Combo.class).setText("file:/typed.xsl");
    shell.dispose();
    // The delayed update would read the disposed combo: SWTException from readAndDispatch.
    long end = System.currentTimeMillis() + 2 * AuthorCaretListenerAdapter.DEFAULT_DELAY;
    while (System.currentTimeMillis() < end) {
      if (!Display.getDefault().readAndDispatch()) {
        Thread.sleep(10);
      }
    }
  }
}
