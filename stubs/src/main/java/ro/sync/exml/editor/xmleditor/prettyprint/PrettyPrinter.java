// Stand-in for the absent core library: the pretty printer of XML, handed on to the JAXP parser and the Xerces serializer.
package ro.sync.exml.editor.xmleditor.prettyprint;

import java.io.Reader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.document.TextDocumentUtil;
import ro.sync.outline.ITokenItem;
import ro.sync.ui.tree.SchemaFormatHelper;

/**
 * The pretty printer of XML.
 */
public class PrettyPrinter {

  /**
   * Formats and indents a document.
   *
   * @param reader The document text.
   * @param systemId The system ID.
   * @param useTabs <code>true</code> to indent with tabs.
   * @param tabSize The indent size.
   * @param lineWidth The line width, unused by the serializer.
   * @param lineDelimiter The line delimiter.
   * @param helper The schema format helper, unused by the serializer.
   * @return The formatted text.
   * @throws PrettyPrintException If the document is not well-formed.
   */
  public static String format(Reader reader, String systemId, boolean useTabs, int tabSize,
      int lineWidth, String lineDelimiter, SchemaFormatHelper helper) throws PrettyPrintException {
    return format(reader, systemId, useTabs, tabSize, lineWidth, lineDelimiter, true);
  }

  /**
   * Formats and indents a document, or an element whose prefixes may be declared outside it.
   *
   * @param namespaceAware <code>false</code> to read and write the names as they are written.
   * @see #format(Reader, String, boolean, int, int, String, SchemaFormatHelper)
   */
  private static String format(Reader reader, String systemId, boolean useTabs, int tabSize,
      int lineWidth, String lineDelimiter, boolean namespaceAware) throws PrettyPrintException {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(namespaceAware);
      dbf.setExpandEntityReferences(false);
      StringBuilder content = new StringBuilder();
      char[] buf = new char[8192];
      for (int n; (n = reader.read(buf)) > 0;) {
        content.append(buf, 0, n);
      }
      String source = content.toString();
      InputSource is = new InputSource(new java.io.StringReader(source));
      is.setSystemId(systemId);
      Document doc = dbf.newDocumentBuilder().parse(is);
      removeWhitespaceText(doc);
      // The XML declaration and the DOCTYPE, internal subset included, are kept as they are.
      StringBuilder out = new StringBuilder();
      java.util.regex.Matcher declaration = java.util.regex.Pattern.compile("^\\uFEFF?\\s*(<\\?xml\\s[^>]*\\?>)").matcher(source);
      if (declaration.find()) {
        out.append(declaration.group(1));
      }
      for (Node child = doc.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (out.length() > 0) {
          out.append('\n');
        }
        if (child.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
          out.append(doctype(source));
        } else if (child.getNodeType() == Node.COMMENT_NODE) {
          out.append("<!--").append(child.getNodeValue()).append("-->");
        } else if (child.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
          String data = child.getNodeValue();
          out.append("<?").append(child.getNodeName()).append(data.isEmpty() ? "" : " " + data).append("?>");
        } else if (child.getNodeType() == Node.ELEMENT_NODE) {
          // The Xerces serializer writes entity references as references.
          OutputFormat format = new OutputFormat();
          format.setIndenting(true);
          format.setIndent(tabSize);
          format.setOmitXMLDeclaration(true);
          format.setLineSeparator("\n");
          format.setLineWidth(0);
          StringWriter element = new StringWriter();
          XMLSerializer serializer = new XMLSerializer(element, format);
          serializer.setNamespaces(namespaceAware);
          serializer.serialize((Element) child);
          out.append(element.toString().trim());
        }
      }
      String text = out.toString();
      if (useTabs && tabSize > 0) {
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\n", -1)) {
          int n = 0;
          while (n < line.length() && line.charAt(n) == ' ') {
            n++;
          }
          for (int i = 0; i < n / tabSize; i++) {
            sb.append('\t');
          }
          sb.append(line.substring(n - n % tabSize)).append('\n');
        }
        text = sb.substring(0, sb.length() - 1);
      }
      return lineDelimiter != null ? text.replace("\n", lineDelimiter) : text;
    } catch (SAXParseException e) {
      PrettyPrintException ex = new PrettyPrintException(e.getMessage(), e);
      throw ex;
    } catch (Exception e) {
      throw new PrettyPrintException(e.getMessage(), e);
    }
  }

  /**
   * Removes the whitespace-only text nodes, so that the serializer indents afresh.
   *
   * @param node The node.
   */
  private static void removeWhitespaceText(Node node) {
    NodeList children = node.getChildNodes();
    for (int i = children.getLength() - 1; i >= 0; i--) {
      Node child = children.item(i);
      if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
        node.removeChild(child);
      } else if (child.getNodeType() != Node.ENTITY_REFERENCE_NODE) {
        removeWhitespaceText(child);
      }
    }
  }

  /**
   * @param source A document.
   * @return Its DOCTYPE declaration as it is written, internal subset included, or an empty
   *         string when its prolog has none.
   */
  private static String doctype(String source) {
    int i = source.startsWith("\uFEFF") ? 1 : 0;
    while (i >= 0 && i < source.length()) {
      if (Character.isWhitespace(source.charAt(i))) {
        i++;
      } else if (source.startsWith("<!--", i)) {
        i = source.indexOf("-->", i) + 3;
      } else if (source.startsWith("<?", i)) {
        i = source.indexOf("?>", i) + 2;
      } else if (source.startsWith("<!DOCTYPE", i)) {
        char quote = 0;
        int depth = 0;
        for (int j = i; j < source.length(); j++) {
          char c = source.charAt(j);
          if (quote != 0) {
            quote = c == quote ? 0 : quote;
          } else if (depth > 0 && source.startsWith("<!--", j)) {
            j = source.indexOf("-->", j) + 2;
          } else if (c == '"' || c == '\'') {
            quote = c;
          } else if (c == '[') {
            depth++;
          } else if (c == ']') {
            depth--;
          } else if (c == '>' && depth == 0) {
            return source.substring(i, j + 1);
          }
        }
        break;
      } else {
        break;
      }
    }
    return "";
  }

  /**
   * Formats the element at an offset as {@link #format} does a document, each of its lines after
   * the first indented as the line of its start tag is.
   *
   * @param document The document.
   * @param scratch A scratch document.
   * @param offset The offset.
   * @param useTabs Indent with tabs.
   * @param tabSize The indent size.
   * @param lineWidth The line width.
   * @param lineDelimiter The line delimiter.
   * @param helper The schema format helper.
   * @param html <code>true</code> for HTML.
   * @throws PrettyPrintException If the element cannot be formatted.
   * @throws javax.swing.text.BadLocationException If the offset is wrong.
   */
  public static void formatElement(SyntaxDocumentBase document, SyntaxDocumentBase scratch, int offset,
      boolean useTabs, int tabSize, int lineWidth, String lineDelimiter, SchemaFormatHelper helper,
      boolean html) throws PrettyPrintException, javax.swing.text.BadLocationException {
    ITokenItem element = TextDocumentUtil.getElementAt(document, offset);
    if (element != null) {
      int start = TextDocumentUtil.getCaretOffsetForToken(document, element);
      int end = TextDocumentUtil.getOffsetAfterElement(document, element);
      int lineStart = document.getOffsetOfLineStart(document.getLineOfOffset(start));
      String before = document.getText(lineStart, start - lineStart);
      String indent = before.substring(0, before.length() - before.stripLeading().length());
      String text = document.getText(start, end - start);
      String formatted = format(new java.io.StringReader(text), null, useTabs, tabSize, lineWidth, "\n", false)
          .replace("\n", (lineDelimiter != null ? lineDelimiter : "\n") + indent);
      if (!formatted.equals(text)) {
        document.remove(start, end - start);
        document.insertString(start, formatted, null);
      }
    }
  }

  /**
   * Pretty prints an XML text with two-space indentation and LF line ends.
   *
   * @param reader The text.
   * @param systemId The system ID, may be null.
   * @param option A core formatting option with no counterpart in the served serializer; kept
   *          out.
   * @return The formatted text.
   * @throws PrettyPrintException If the text is not well-formed.
   */
  public static String prettyPrint(Reader reader, String systemId, boolean option) throws PrettyPrintException {
    return format(reader, systemId, false, 2, 0, null, null);
  }

  /**
   * Pretty prints an XML text with two-space indentation and the given line separator.
   *
   * @param reader The text.
   * @param systemId The system ID, may be null.
   * @param option A core formatting option with no counterpart in the served serializer; kept
   *          out.
   * @param lineSeparator The line separator.
   * @return The formatted text.
   * @throws PrettyPrintException If the text is not well-formed.
   */
  public static String prettyPrintWithLineSeparator(Reader reader, String systemId, boolean option,
      String lineSeparator) throws PrettyPrintException {
    return format(reader, systemId, false, 2, 0, lineSeparator, null);
  }
}
