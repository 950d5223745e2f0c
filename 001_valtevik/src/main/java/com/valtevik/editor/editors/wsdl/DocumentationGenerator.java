/*
 * Generates the HTML documentation of a WSDL document: the user picks the output file, then each
 * top-level component (types schemas, messages, port types with their operations, bindings and
 * services with their ports) is listed with its name and the text of its wsdl:documentation, and
 * the page is opened in the system browser.
 */
package com.valtevik.editor.editors.wsdl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * HTML documentation of WSDL documents.
 */
public class DocumentationGenerator {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DocumentationGenerator.class.getName());

  /**
   * The translator of the messages.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * Utility class.
   */
  private DocumentationGenerator() {
  }

  /**
   * Asks for the output file, writes the documentation of the WSDL there and opens it.
   *
   * @param shell The parent shell.
   * @param systemId The system ID of the WSDL document.
   */
  public static void generate(Shell shell, String systemId) {
    FileDialog dialog = new FileDialog(shell, SWT.SAVE);
    dialog.setFilterExtensions(new String[] {"*.html"});
    dialog.setOverwrite(true);
    String path = dialog.open();
    if (path == null) {
      return;
    }
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Document wsdl = factory.newDocumentBuilder().parse(systemId);
      StringBuilder html = new StringBuilder();
      html.append("<html><head><meta charset=\"UTF-8\"><title>").append(escape(systemId))
          .append("</title></head><body><h1>").append(escape(systemId)).append("</h1>\n");
      appendComponents(html, wsdl.getDocumentElement(), 2);
      html.append("</body></html>\n");
      File out = new File(path);
      Files.write(out.toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
      Program.launch(out.toURI().toString());
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      MessageDialog.openError(shell, messages.getString("Error"), e.getMessage());
    }
  }

  /**
   * Lists the named children of an element, with their documentation, and their own named
   * children one heading level lower.
   *
   * @param html Receives the HTML.
   * @param parent The element.
   * @param level The heading level.
   */
  private static void appendComponents(StringBuilder html, Element parent, int level) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        Element e = (Element) n;
        if ("documentation".equals(e.getLocalName())) {
          html.append("<p>").append(escape(e.getTextContent().trim())).append("</p>\n");
        } else if (e.hasAttribute("name")) {
          int h = Math.min(level, 6);
          html.append("<h").append(h).append('>').append(escape(e.getLocalName())).append(' ')
              .append(escape(e.getAttribute("name"))).append("</h").append(h).append(">\n");
          appendComponents(html, e, level + 1);
        } else if ("types".equals(e.getLocalName())) {
          appendComponents(html, e, level);
        }
      }
    }
  }

  /**
   * @param text A text.
   * @return The text with the HTML special characters escaped.
   */
  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
