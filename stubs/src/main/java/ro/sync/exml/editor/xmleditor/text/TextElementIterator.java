// Stand-in for the absent core library: visits the elements of the text of an editor, parsed with JAXP.
package ro.sync.exml.editor.xmleditor.text;

import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.sync.exml.editor.ElementIterator;
import ro.sync.exml.editor.ElementLocatorException;
import ro.sync.exml.editor.ReferenceLocationResolver;
import ro.sync.exml.editor.editing.EditedDocument;

/**
 * Visits the elements of a text document.
 */
public class TextElementIterator implements ElementIterator {

  private final EditedDocument editor;
  private final Document document;

  public TextElementIterator(EditedDocument editor, Document document) {
    this.editor = editor;
    this.document = document;
  }

  @Override
  public void iterate(final ReferenceLocationResolver resolver) throws ElementLocatorException {
    final String systemID = editor != null ? editor.getSystemId() : null;
    try {
      String text = document.getText(0, document.getLength());
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      InputSource source = new InputSource(new StringReader(text));
      source.setSystemId(systemID);
      factory.newSAXParser().parse(source, new DefaultHandler() {
        private Locator locator;

        @Override
        public void setDocumentLocator(Locator locator) {
          this.locator = locator;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
          if (resolver.startElement(uri, localName, qName, attributes, systemID,
              locator.getLineNumber(), locator.getColumnNumber())) {
            throw new FoundException();
          }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
          resolver.endElement(uri, localName, qName);
        }
      });
    } catch (FoundException e) {
      // The target was found, the visit stops.
    } catch (BadLocationException e) {
      throw new ElementLocatorException(e.getMessage(), e);
    } catch (Exception e) {
      throw new ElementLocatorException(e.getMessage(), e);
    }
  }

  /**
   * Stops the parsing once the target is found.
   */
  private static class FoundException extends SAXException {
    FoundException() {
      super("found");
    }
  }
}
