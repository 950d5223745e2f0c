// Stand-in for the absent core library: finds the schemas associated with the document of an editor.
package ro.sync.exml.editor;

import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.exml.editor.validate.ValidationTarget;

/**
 * Finds the schemas associated with the document of an editor: the system ID of its DOCTYPE, the
 * document itself when the DOCTYPE's internal subset declares elements, its xml-model processing
 * instructions and the xsi:schemaLocation and xsi:noNamespaceSchemaLocation attributes of its
 * root, read by the JAXP SAX parser.
 */
public class SchemaChooser {

  /** The namespace of the xsi attributes. */
  private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

  /** The href pseudo-attribute of an xml-model processing instruction (group 2). */
  private static final Pattern HREF = Pattern.compile("href\\s*=\\s*([\"'])(.*?)\\1");

  /**
   * The editor.
   */
  private ValidationTarget editor;

  /**
   * @param editor The editor.
   */
  public void setEditor(ValidationTarget editor) {
    this.editor = editor;
  }

  /**
   * @param includeDefault <code>true</code> to include the schemas of the document type; no
   *          document type has schemas here.
   * @return The schemas the document names, one for each reference.
   */
  public SchemaDescriptor[] getDescriptors(boolean includeDefault) {
    return editor == null ? new SchemaDescriptor[0] : find(editor.createReader(), editor.getSystemId());
  }

  /**
   * Reads the prolog and the root start tag of a document for its schema references.
   *
   * @param reader The document.
   * @param systemId Its system ID, against which relative references are resolved.
   * @return The schemas the document names, one for each reference.
   */
  static SchemaDescriptor[] find(Reader reader, String systemId) {
    final List<String> references = new ArrayList<String>();
    DefaultHandler2 handler = new DefaultHandler2() {
      @Override
      public void startDTD(String name, String publicId, String dtdSystemId) {
        if (dtdSystemId != null) {
          references.add(dtdSystemId);
        }
      }

      @Override
      public void elementDecl(String name, String model) {
        // Declared in the internal subset, as external DTDs are not loaded: the document holds a DTD.
        if (!references.contains(systemId)) {
          references.add(systemId);
        }
      }

      @Override
      public void processingInstruction(String target, String data) {
        Matcher m = HREF.matcher(data);
        if ("xml-model".equals(target) && m.find()) {
          references.add(m.group(2));
        }
      }

      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        String noNamespace = atts.getValue(XSI, "noNamespaceSchemaLocation");
        if (noNamespace != null) {
          references.add(noNamespace.trim());
        }
        String locations = atts.getValue(XSI, "schemaLocation");
        if (locations != null) {
          String[] pairs = locations.trim().split("\\s+");
          for (int i = 1; i < pairs.length; i += 2) {
            references.add(pairs[i]);
          }
        }
        // Only the root is read.
        throw new SAXException("root read");
      }
    };
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser parser = factory.newSAXParser();
      parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
      parser.setProperty("http://xml.org/sax/properties/declaration-handler", handler);
      InputSource source = new InputSource(reader);
      source.setSystemId(systemId);
      parser.parse(source, handler);
    } catch (Exception e) {
      // The root was read, or the document ends or breaks before it: what was read is used.
    }
    List<SchemaDescriptor> descriptors = new ArrayList<SchemaDescriptor>();
    for (String reference : references) {
      try {
        URL url = systemId == null ? new URL(reference) : new URL(new URL(systemId), reference);
        descriptors.add(new SchemaDescriptor(new URL[] {url}));
      } catch (java.net.MalformedURLException e) {
        // Not a location that can be opened.
      }
    }
    return descriptors.toArray(new SchemaDescriptor[0]);
  }
}
