/*
 * Flattens a schema: the components of the schemas it includes (xs:include, recursively) are
 * copied into it in place of the include directives, and the result is saved beside the schema
 * as <name>_flattened.xsd.
 */
package com.valtevik.editor.editors.xsd.flatten;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Flattens the includes of a schema into one file.
 */
public class SchemaFlattener {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SchemaFlattener.class.getName());

  /**
   * The XML Schema namespace.
   */
  private static final String XS = "http://www.w3.org/2001/XMLSchema";

  /**
   * Flattens the schema and writes the result beside it.
   *
   * @param schemaUrl The URL of the schema, a file URL.
   * @return The flattened schema file, null if flattening failed (the failure is logged).
   */
  public File flatten(String schemaUrl) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      URL url = new URL(schemaUrl);
      Document doc = factory.newDocumentBuilder().parse(url.toString());
      Set<String> seen = new HashSet<>();
      seen.add(url.toString());
      inlineIncludes(factory, doc, doc.getDocumentElement(), url, seen);
      File source = new File(url.toURI());
      String name = source.getName().replaceFirst("\\.xsd$", "");
      File target = new File(source.getParentFile(), name + "_flattened.xsd");
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(doc), new StreamResult(target));
      LOGGER.info("Flattened schema saved as {}", target);
      return target;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Replaces the xs:include children of a schema element with the components of the included
   * schemas; a schema already inlined is not inlined again.
   */
  private void inlineIncludes(DocumentBuilderFactory factory, Document target, Element schema, URL base,
      Set<String> seen) throws Exception {
    Node child = schema.getFirstChild();
    while (child != null) {
      Node next = child.getNextSibling();
      if (child instanceof Element && XS.equals(child.getNamespaceURI())
          && "include".equals(child.getLocalName())) {
        URL included = new URL(base, ((Element) child).getAttribute("schemaLocation"));
        if (seen.add(included.toString())) {
          Element includedSchema = factory.newDocumentBuilder().parse(included.toString()).getDocumentElement();
          inlineIncludes(factory, includedSchema.getOwnerDocument(), includedSchema, included, seen);
          for (Node c = includedSchema.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
              schema.insertBefore(target.importNode(c, true), child);
            }
          }
        }
        schema.removeChild(child);
      }
      child = next;
    }
  }
}
