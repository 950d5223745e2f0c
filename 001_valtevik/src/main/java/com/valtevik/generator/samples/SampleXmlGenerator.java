/*
 * "Generate sample XML files" of the schema components view: for a global element of an XML
 * Schema (the one selected, or the first one) it writes a sample instance to a file the user
 * picks and opens it. The sample holds the element with the child elements of its content model
 * (sequences and choices are walked, references followed, named complex types resolved), each
 * once, down to a fixed depth; simple contents are left empty.
 */
package com.valtevik.generator.samples;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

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

/**
 * Generates sample XML instances of a schema.
 */
public final class SampleXmlGenerator {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SampleXmlGenerator.class.getName());

  /**
   * The XML Schema namespace.
   */
  private static final String XS = "http://www.w3.org/2001/XMLSchema";

  /**
   * The deepest level of elements written.
   */
  private static final int MAX_DEPTH = 6;

  /**
   * Utility class.
   */
  private SampleXmlGenerator() {
  }

  /**
   * Asks for the output file, writes a sample instance of the schema there and opens it.
   *
   * @param shell The parent shell.
   * @param schemaSystemId The system ID of the schema, may be null.
   * @param rootName The global element to start from, null for the first one.
   */
  public static void showDialog(Shell shell, String schemaSystemId, String rootName) {
    if (schemaSystemId == null) {
      return;
    }
    FileDialog dialog = new FileDialog(shell, SWT.SAVE);
    dialog.setFilterExtensions(new String[] {"*.xml"});
    dialog.setOverwrite(true);
    String path = dialog.open();
    if (path == null) {
      return;
    }
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Document xsd = factory.newDocumentBuilder().parse(schemaSystemId);
      Element schema = xsd.getDocumentElement();
      Map<String, Element> elements = globals(schema, "element");
      Map<String, Element> types = globals(schema, "complexType");
      Element root = rootName != null ? elements.get(rootName)
          : elements.isEmpty() ? null : elements.values().iterator().next();
      if (root == null) {
        return;
      }
      String ns = schema.getAttribute("targetNamespace");
      StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      writeElement(xml, root, elements, types, 0, ns.isEmpty() ? "" : " xmlns=\"" + ns + "\"");
      File out = new File(path);
      Files.write(out.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
      Program.launch(out.toURI().toString());
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      MessageDialog.openError(shell, "Error", e.getMessage());
    }
  }

  /**
   * @param schema The xs:schema element.
   * @param kind The local name of the global declarations ("element", "complexType").
   * @return The global declarations of that kind by name, in document order.
   */
  private static Map<String, Element> globals(Element schema, String kind) {
    Map<String, Element> map = new java.util.LinkedHashMap<String, Element>();
    for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && XS.equals(n.getNamespaceURI()) && kind.equals(n.getLocalName())) {
        map.put(((Element) n).getAttribute("name"), (Element) n);
      }
    }
    return map;
  }

  /**
   * Writes an element declaration as a sample element.
   *
   * @param xml Receives the XML.
   * @param decl The element declaration (or reference).
   * @param elements The global elements.
   * @param types The global complex types.
   * @param depth The depth of the element.
   * @param extra Extra text of the start tag (the namespace declaration of the root).
   */
  private static void writeElement(StringBuilder xml, Element decl, Map<String, Element> elements,
      Map<String, Element> types, int depth, String extra) {
    if (decl.hasAttribute("ref")) {
      Element target = elements.get(localName(decl.getAttribute("ref")));
      if (target == null) {
        return;
      }
      decl = target;
    }
    String name = decl.getAttribute("name");
    StringBuilder indent = new StringBuilder();
    for (int i = 0; i < depth; i++) {
      indent.append("  ");
    }
    Element complex = child(decl, "complexType");
    if (complex == null && decl.hasAttribute("type")) {
      complex = types.get(localName(decl.getAttribute("type")));
    }
    StringBuilder children = new StringBuilder();
    if (complex != null && depth < MAX_DEPTH) {
      Map<String, Boolean> seen = new HashMap<String, Boolean>();
      collect(complex, children, elements, types, depth + 1, seen);
    }
    xml.append(indent).append('<').append(name).append(extra);
    if (children.length() == 0) {
      xml.append("/>\n");
    } else {
      xml.append(">\n").append(children).append(indent).append("</").append(name).append(">\n");
    }
  }

  /**
   * Writes the element particles found under a content model node.
   *
   * @param model A content model node (complexType, sequence, choice, all, complexContent...).
   * @param xml Receives the XML.
   * @param elements The global elements.
   * @param types The global complex types.
   * @param depth The depth of the elements written.
   * @param seen The names already written at this level.
   */
  private static void collect(Element model, StringBuilder xml, Map<String, Element> elements,
      Map<String, Element> types, int depth, Map<String, Boolean> seen) {
    for (Node n = model.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element) || !XS.equals(n.getNamespaceURI())) {
        continue;
      }
      Element e = (Element) n;
      String kind = e.getLocalName();
      if ("element".equals(kind)) {
        String key = e.hasAttribute("ref") ? e.getAttribute("ref") : e.getAttribute("name");
        if (seen.put(key, Boolean.TRUE) == null) {
          writeElement(xml, e, elements, types, depth, "");
        }
      } else if ("sequence".equals(kind) || "choice".equals(kind) || "all".equals(kind)
          || "complexContent".equals(kind) || "extension".equals(kind) || "restriction".equals(kind)) {
        collect(e, xml, elements, types, depth, seen);
      }
    }
  }

  /**
   * @param parent An element.
   * @param localName A local name in the XML Schema namespace.
   * @return The first child of that name, null for none.
   */
  private static Element child(Element parent, String localName) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && XS.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName())) {
        return (Element) n;
      }
    }
    return null;
  }

  /**
   * @param qName A qualified name.
   * @return Its local part.
   */
  private static String localName(String qName) {
    return qName.substring(qName.indexOf(':') + 1);
  }
}
