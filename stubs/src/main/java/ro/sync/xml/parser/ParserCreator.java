// Stand-in for the absent core library: creates the XML parsers, through JAXP.
package ro.sync.xml.parser;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Creates the XML parsers, through JAXP.
 */
public class ParserCreator {

  /**
   * @return A namespace-aware DOM builder.
   * @throws ParserConfigurationException If JAXP cannot create one.
   */
  public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder();
  }
}
