// Stand-in for the absent core library: visits the elements of the document shown in the grid.
package ro.sync.exml.editor.xmleditor.grid;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import ro.sync.exml.editor.ElementIterator;
import ro.sync.exml.editor.ElementLocatorException;
import ro.sync.exml.editor.ReferenceLocationResolver;
import ro.sync.exml.nodes.GridDocument;
import ro.sync.exml.nodes.GridNode;

/**
 * Visits the elements of a grid document in document order; the parsing is JAXP's.
 */
public class GridElementIterator implements ElementIterator {

  /** The root of the grid. */
  private final GridNode root;

  /** The system ID of the document. */
  private final String systemID;

  /**
   * @param root The root of the grid.
   * @param systemID The system ID of the document.
   */
  public GridElementIterator(GridNode root, String systemID) {
    this.root = root;
    this.systemID = systemID;
  }

  @Override
  public void iterate(final ReferenceLocationResolver resolver) throws ElementLocatorException {
    if (!(root instanceof GridDocument) || ((GridDocument) root).getText() == null) {
      return;
    }
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XMLReader reader = factory.newSAXParser().getXMLReader();
      reader.setEntityResolver((publicId, sysId) -> new InputSource(new StringReader("")));
      reader.setContentHandler(new DefaultHandler() {
        private Locator locator;

        @Override
        public void setDocumentLocator(Locator locator) {
          this.locator = locator;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
          if (resolver.startElement(uri, localName, qName, atts, systemID,
              locator != null ? locator.getLineNumber() : 0, locator != null ? locator.getColumnNumber() : 0)) {
            throw new SAXException("found");
          }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
          resolver.endElement(uri, localName, qName);
        }
      });
      reader.parse(new InputSource(new StringReader(((GridDocument) root).getText())));
    } catch (Exception e) {
      if (resolver.getFoundLocation() == null) {
        throw new ElementLocatorException(e.getMessage());
      }
    }
  }
}
