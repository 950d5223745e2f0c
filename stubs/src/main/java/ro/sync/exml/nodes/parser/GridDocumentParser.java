// Stand-in for the absent core library: parses XML text into a grid document.
package ro.sync.exml.nodes.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.sync.exml.editor.xmleditor.ErrorListException;
import ro.sync.exml.nodes.GridDocument;

/**
 * Parses XML text into a grid document; the well-formedness check is JAXP's.
 */
public class GridDocumentParser {

  /**
   * @param reader The XML text.
   * @param systemID The system ID of the document.
   * @return The document.
   * @throws IOException If the text cannot be read.
   * @throws SAXException If the text is not well-formed.
   * @throws ErrorListException Not thrown by the stand-in.
   */
  public static GridDocument parse(Reader reader, String systemID) throws IOException, SAXException, ErrorListException {
    StringWriter writer = new StringWriter();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      writer.write(buf, 0, n);
    }
    String text = writer.toString();
    if (!text.trim().isEmpty()) {
      try {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        InputSource source = new InputSource(new StringReader(text));
        source.setSystemId(systemID);
        org.xml.sax.XMLReader xmlReader = factory.newSAXParser().getXMLReader();
        xmlReader.setEntityResolver((publicId, sysId) -> new InputSource(new StringReader("")));
        xmlReader.setContentHandler(new DefaultHandler());
        xmlReader.parse(source);
      } catch (ParserConfigurationException e) {
        throw new SAXException(e);
      }
    }
    return new GridDocument(text, systemID);
  }
}
