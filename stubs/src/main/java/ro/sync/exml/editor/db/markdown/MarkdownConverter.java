// Stand-in for the absent core library: converts Markdown to a target format.
package ro.sync.exml.editor.db.markdown;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.commonmark.Extension;
import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.TableHead;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.Image;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;
import org.commonmark.renderer.text.TextContentRenderer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.xmleditor.ErrorListException;

/**
 * Converts Markdown to a target format with the CommonMark parser (GitHub tables included): a
 * whole XHTML document for the "html" extension, otherwise a DITA topic, or a Lightweight DITA
 * (XDITA) one for the XDITA export, built from the same parsed tree.
 */
public class MarkdownConverter {

  /**
   * The Markdown extensions: GitHub tables.
   */
  private static final List<Extension> EXTENSIONS = Collections.singletonList(TablesExtension.create());

  /**
   * The Markdown parser.
   */
  private static final Parser PARSER = Parser.builder().extensions(EXTENSIONS).build();

  /**
   * The name (a message key).
   */
  private final String name;

  /**
   * The file extension of the result.
   */
  private final String extension;

  /**
   * The content type of the result.
   */
  private final String contentType;

  /**
   * Constructor.
   *
   * @param name The name (a message key).
   * @param extension The file extension of the result.
   * @param contentType The content type of the result.
   */
  public MarkdownConverter(String name, String extension, String contentType) {
    this.name = name;
    this.extension = extension;
    this.contentType = contentType;
  }

  /**
   * @return The name (a message key).
   */
  public String getName() {
    return name;
  }

  /**
   * @return The file extension of the result.
   */
  public String getExtension() {
    return extension;
  }

  /**
   * @return The content type of the result.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * Converts a Markdown text.
   *
   * @param markdown The Markdown text.
   * @param systemId The system ID of the document, may be null; the topic ID is its file name.
   * @param b1 A flag of the conversion, not used here.
   * @param b2 A flag of the conversion, not used here.
   * @return The XHTML document or the DITA topic.
   * @throws ErrorListException When the result is not well-formed XML (raw HTML in the Markdown)
   * or cannot be written.
   */
  public String convert(String markdown, String systemId, boolean b1, boolean b2) throws ErrorListException {
    Node document = PARSER.parse(markdown);
    try {
      return "html".equals(extension) ? toXhtml(document)
          : toDita(document, systemId, "Export_xdita_topic".equals(name));
    } catch (SAXException | ParserConfigurationException | TransformerException | java.io.IOException e) {
      int line = e instanceof SAXParseException ? ((SAXParseException) e).getLineNumber() : 0;
      int column = e instanceof SAXParseException ? ((SAXParseException) e).getColumnNumber() : 0;
      throw new ErrorListException(new java.util.ArrayList<DocumentPositionedInfo>(Arrays.asList(
          new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(), systemId, line, column))));
    }
  }

  /**
   * @return The XHTML document: the rendered body under a head titled by the first heading,
   * checked to be well-formed.
   */
  private static String toXhtml(Node document) throws SAXException, ParserConfigurationException, java.io.IOException {
    String title = "";
    for (Node node = document.getFirstChild(); node != null && title.isEmpty(); node = node.getNext()) {
      if (node instanceof Heading) {
        title = TextContentRenderer.builder().build().render(node).trim();
      }
    }
    String xhtml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html>\n"
        + "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>\n<title>"
        + title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        + "</title>\n</head>\n<body>\n" + HtmlRenderer.builder().extensions(EXTENSIONS).build().render(document)
        + "</body>\n</html>\n";
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.newSAXParser().parse(new InputSource(new StringReader(xhtml)), new DefaultHandler() {
      @Override
      public void error(SAXParseException e) throws SAXException {
        throw e;
      }
    });
    return xhtml;
  }

  /**
   * @return The DITA (or XDITA) topic: the first heading is its title, the next headings start
   * sections.
   */
  private static String toDita(Node markdown, String systemId, boolean xdita)
      throws ParserConfigurationException, TransformerException {
    Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element topic = (Element) dom.appendChild(dom.createElement("topic"));
    topic.setAttribute("id", topicId(systemId));
    Element title = (Element) topic.appendChild(dom.createElement("title"));
    Node first = markdown.getFirstChild();
    if (first instanceof Heading) {
      inlines(first, title, xdita);
      first = first.getNext();
    }
    Element body = dom.createElement("body");
    Element target = body;
    for (Node node = first; node != null; node = node.getNext()) {
      if (node instanceof Heading) {
        target = (Element) body.appendChild(dom.createElement("section"));
        inlines(node, (Element) target.appendChild(dom.createElement("title")), xdita);
      } else {
        block(node, target, xdita);
      }
    }
    if (body.hasChildNodes()) {
      topic.appendChild(body);
    }
    indent(topic, 0);
    Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,
        xdita ? "-//OASIS//DTD LIGHTWEIGHT DITA Topic//EN" : "-//OASIS//DTD DITA Topic//EN");
    transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, xdita ? "lw-topic.dtd" : "topic.dtd");
    StringWriter out = new StringWriter();
    transformer.transform(new DOMSource(dom), new StreamResult(out));
    return out.toString();
  }

  /**
   * @return The topic ID: the file name of the document without extension, as an XML name.
   */
  private static String topicId(String systemId) {
    String id = systemId == null ? "" : systemId.replaceAll("[?#].*$", "").replaceAll("^.*/", "").replaceAll("\\.[^.]*$", "");
    id = java.net.URLDecoder.decode(id, java.nio.charset.StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9_.-]", "_");
    return id.matches("[A-Za-z_].*") ? id : "topic" + (id.isEmpty() ? "" : "_" + id);
  }

  /**
   * Adds the DITA form of a Markdown block to an element.
   */
  private static void block(Node node, Element parent, boolean xdita) {
    Document dom = parent.getOwnerDocument();
    if (node instanceof Paragraph || node instanceof Heading) {
      inlines(node, (Element) parent.appendChild(dom.createElement("p")), xdita);
    } else if (node instanceof ListBlock) {
      Element list = (Element) parent.appendChild(dom.createElement(node instanceof OrderedList ? "ol" : "ul"));
      boolean tight = ((ListBlock) node).isTight() && !xdita;
      for (Node item = node.getFirstChild(); item != null; item = item.getNext()) {
        Element li = (Element) list.appendChild(dom.createElement("li"));
        for (Node child = item.getFirstChild(); child != null; child = child.getNext()) {
          if (tight && child instanceof Paragraph) {
            inlines(child, li, false);
          } else {
            block(child, li, xdita);
          }
        }
      }
    } else if (node instanceof FencedCodeBlock || node instanceof IndentedCodeBlock) {
      Element code = (Element) parent.appendChild(dom.createElement(xdita ? "pre" : "codeblock"));
      String literal = node instanceof FencedCodeBlock ? ((FencedCodeBlock) node).getLiteral()
          : ((IndentedCodeBlock) node).getLiteral();
      code.setTextContent(literal.endsWith("\n") ? literal.substring(0, literal.length() - 1) : literal);
      if (node instanceof FencedCodeBlock && ((FencedCodeBlock) node).getInfo() != null
          && !((FencedCodeBlock) node).getInfo().isEmpty()) {
        code.setAttribute("outputclass", "language-" + ((FencedCodeBlock) node).getInfo().split("\\s")[0]);
      }
    } else if (node instanceof BlockQuote) {
      Element quote = (Element) parent.appendChild(dom.createElement(xdita ? "note" : "lq"));
      for (Node child = node.getFirstChild(); child != null; child = child.getNext()) {
        block(child, quote, xdita);
      }
    } else if (node instanceof TableBlock) {
      Element table = (Element) parent.appendChild(dom.createElement("simpletable"));
      for (Node section = node.getFirstChild(); section != null; section = section.getNext()) {
        for (Node row = section.getFirstChild(); row != null; row = row.getNext()) {
          Element tableRow = (Element) table.appendChild(dom.createElement(section instanceof TableHead ? "sthead" : "strow"));
          for (Node cell = row.getFirstChild(); cell != null; cell = cell.getNext()) {
            Element entry = (Element) tableRow.appendChild(dom.createElement("stentry"));
            if (cell instanceof TableCell) {
              inlines(cell, xdita ? (Element) entry.appendChild(dom.createElement("p")) : entry, xdita);
            }
          }
        }
      }
    }
    // Thematic breaks, link reference definitions and raw HTML have no DITA form.
  }

  /**
   * Adds the DITA form of the inline children of a Markdown node to an element.
   */
  private static void inlines(Node parent, Element target, boolean xdita) {
    Document dom = target.getOwnerDocument();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNext()) {
      if (node instanceof Text) {
        target.appendChild(dom.createTextNode(((Text) node).getLiteral()));
      } else if (node instanceof SoftLineBreak) {
        target.appendChild(dom.createTextNode(" "));
      } else if (node instanceof HardLineBreak) {
        target.appendChild(dom.createTextNode("\n"));
      } else if (node instanceof Code) {
        target.appendChild(dom.createElement(xdita ? "ph" : "codeph")).setTextContent(((Code) node).getLiteral());
      } else if (node instanceof Emphasis || node instanceof StrongEmphasis) {
        inlines(node, (Element) target.appendChild(dom.createElement(node instanceof Emphasis ? "i" : "b")), xdita);
      } else if (node instanceof Link) {
        Element xref = (Element) target.appendChild(dom.createElement("xref"));
        String href = ((Link) node).getDestination();
        xref.setAttribute("href", href);
        if (href.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
          xref.setAttribute("scope", "external");
          xref.setAttribute("format", "html");
        }
        inlines(node, xref, xdita);
      } else if (node instanceof Image) {
        Element image = (Element) target.appendChild(dom.createElement("image"));
        image.setAttribute("href", ((Image) node).getDestination());
        // The alternative text is the text of the image's children (rendering the image itself
        // gives "text" (destination)).
        StringBuilder alt = new StringBuilder();
        for (Node child = node.getFirstChild(); child != null; child = child.getNext()) {
          alt.append(TextContentRenderer.builder().build().render(child));
        }
        if (!alt.toString().trim().isEmpty()) {
          image.appendChild(dom.createElement("alt")).setTextContent(alt.toString().trim());
        }
      }
    }
  }

  /**
   * Indents the elements that hold only elements, two spaces a level.
   */
  private static void indent(Element element, int depth) {
    boolean elementsOnly = element.hasChildNodes();
    for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      elementsOnly &= child instanceof Element;
    }
    if (elementsOnly) {
      String pad = "\n" + "  ".repeat(depth);
      for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        element.insertBefore(element.getOwnerDocument().createTextNode(pad + "  "), child);
        indent((Element) child, depth + 1);
      }
      element.appendChild(element.getOwnerDocument().createTextNode(pad));
    }
  }
}
