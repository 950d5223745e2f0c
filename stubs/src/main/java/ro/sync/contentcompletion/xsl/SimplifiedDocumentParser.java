// Stand-in for the absent core library: parses a simplified instance into a DOM, handing on to JAXP.
package ro.sync.contentcompletion.xsl;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses a document into a DOM with the JAXP parser.
 */
public class SimplifiedDocumentParser {

  /**
   * @param source The document.
   * @param validate <code>true</code> to validate.
   * @return The DOM.
   * @throws SAXException If the document is not well formed.
   * @throws IOException If it cannot be read.
   */
  public Document parse(InputSource source, boolean validate) throws SAXException, IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setValidating(validate);
      return factory.newDocumentBuilder().parse(source);
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }
}
