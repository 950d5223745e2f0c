// Stand-in for the absent core library: the root node of the visual editor's document.
package ro.sync.ecss.dom;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.GapContent;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.sync.ecss.css.StylesResolver;
import ro.sync.ecss.extensions.api.node.AttrValue;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * The document node: text content and styles. The content is the XML text of the document; its
 * elements, with their offsets in that text, are read from it by the JAXP SAX parser.
 */
public class DocumentNode extends AuthorElement2 {
  /** The text content. */
  private final AbstractDocument.Content content = new GapContent();
  /** The styles. */
  private StylesResolver stylesResolver = new StylesResolver();

  /** @return the text content. */
  public AbstractDocument.Content getContent() {
    return content;
  }

  /** @return the styles resolver. */
  public StylesResolver getStylesResolver() {
    return stylesResolver;
  }

  /** @param r the styles resolver. */
  public void setStylesResolver(StylesResolver r) {
    stylesResolver = r;
  }

  /** The system id of the document. */
  private String systemID;

  /** @return The system id of the document. */
  public String getSystemID() {
    return systemID;
  }

  /** @param systemID The system id of the document. */
  public void setSystemID(String systemID) {
    this.systemID = systemID;
  }

  /** The text that the element tree was read from. */
  private String parsedText;

  /** The elements at the top of the document, read from the text. */
  private List<AuthorNode> topElements = new ArrayList<>();

  /** @return The type of the document node, 2. */
  @Override
  public int getType() {
    return 2;
  }

  /**
   * @return The root element read from the current text (none when the text has no element); an
   *         element that a parse error leaves open ends at the end of the text.
   */
  @Override
  public List<AuthorNode> getContentNodes() {
    String text;
    try {
      text = content.getString(0, content.length() - 1);
    } catch (BadLocationException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
    if (!text.equals(parsedText)) {
      parsedText = text;
      topElements = readElements(text);
    }
    return topElements;
  }

  /**
   * @param text XML text.
   * @return The elements at its top, each with its attributes, children and offsets.
   */
  private List<AuthorNode> readElements(final String text) {
    final List<AuthorNode> top = new ArrayList<>();
    final Deque<ElementNode> open = new ArrayDeque<>();
    final List<Integer> lineStarts = new ArrayList<>();
    lineStarts.add(0);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n' || (c == '\r' && (i + 1 == text.length() || text.charAt(i + 1) != '\n'))) {
        lineStarts.add(i + 1);
      }
    }
    DefaultHandler handler = new DefaultHandler() {
      private Locator locator;

      @Override
      public void setDocumentLocator(Locator locator) {
        this.locator = locator;
      }

      /** @return The offset in the text after the event just read. */
      private int offset() {
        int line = Math.min(Math.max(locator.getLineNumber(), 1), lineStarts.size());
        return Math.min(text.length(), lineStarts.get(line - 1) + locator.getColumnNumber() - 1);
      }

      @Override
      public void startElement(String uri, String localName, String qName, Attributes attributes) {
        ElementNode element = new ElementNode(qName, open.isEmpty() ? DocumentNode.this : open.peek());
        element.setNamespace(uri);
        for (int i = 0; i < attributes.getLength(); i++) {
          element.setAttribute(attributes.getQName(i), new AttrValue(attributes.getValue(i)));
        }
        int afterStartTag = offset();
        element.setOffsets(Math.max(0, text.lastIndexOf('<', afterStartTag - 1)), text.length());
        (open.isEmpty() ? top : open.peek().getContentNodes()).add(element);
        open.push(element);
      }

      @Override
      public void endElement(String uri, String localName, String qName) {
        ElementNode element = open.pop();
        element.setOffsets(element.getStartOffset(), offset());
      }
    };
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.newSAXParser().parse(new InputSource(new StringReader(text)), handler);
    } catch (SAXException | java.io.IOException | javax.xml.parsers.ParserConfigurationException e) {
      // The elements read before the error stay; those left open end at the end of the text.
    }
    return top;
  }
}
