// Stand-in for the absent core library: reads a document and learns its root element and DOCTYPE (parsed by JAXP).
package ro.sync.exml.editor;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

import ro.sync.basic.io.IOUtil;
import ro.sync.document.Descriptor;

/**
 * Reads a document.
 */
public class DocumentLoader {
  /** The descriptor of the document. */
  private Descriptor descriptor;
  /** The content read. */
  private String loadedContent;

  /** @param descriptor The descriptor of the document. */
  public void setDescriptor(Descriptor descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * Reads the document and parses it.
   *
   * @return What was learnt.
   * @throws IOException when it cannot be read.
   * @throws SAXException when it is not well-formed.
   * @throws ParserConfigurationException when no parser is available.
   */
  public LoadedDocument load() throws IOException, SAXException, ParserConfigurationException {
    java.io.Reader reader = descriptor.createReader();
    loadedContent = IOUtil.read(reader).toString();
    if (reader.markSupported()) {
      // Lets the caller read the same content again.
      reader.reset();
    }
    final String[] found = new String[4];
    DefaultHandler2 handler = new DefaultHandler2() {
      @Override
      public void startDTD(String name, String publicId, String systemId) {
        found[2] = publicId;
        found[3] = systemId;
      }

      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (found[0] == null) {
          found[0] = localName;
          found[1] = uri;
        }
      }

      @Override
      public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
        // External entities are not fetched while loading.
        return new InputSource(new StringReader(""));
      }
    };
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    SAXParser parser = factory.newSAXParser();
    parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
    InputSource source = new InputSource(new StringReader(loadedContent));
    if (descriptor.getEditorLocation() != null) {
      source.setSystemId(descriptor.getEditorLocation().toString());
    }
    parser.parse(source, handler);
    return new LoadedDocument(found[0], found[1], found[2], found[3]);
  }

  /** @return The content read by the last load. */
  public String getLoadedContent() {
    return loadedContent;
  }
}
