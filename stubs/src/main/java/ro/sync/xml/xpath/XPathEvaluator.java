// Stand-in for the absent core library: the XPath evaluator, handed on to Saxon-HE through s9api.
package ro.sync.xml.xpath;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import java.io.StringReader;
import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmNode;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import ro.sync.basic.execution.ExecutionStopper;

/**
 * The XPath evaluator.
 */
public class XPathEvaluator {

  /**
   * Parses a document into a DOM source.
   *
   * @param reader The document text.
   * @param systemId The system ID.
   * @param stopper Asked to stop, may be null.
   * @param resolver The entity resolver.
   * @return The DOM source.
   * @throws Exception If parsing fails.
   */
  public static DOMSource buildSource(Reader reader, String systemId, ExecutionStopper stopper,
      EntityResolver resolver) throws Exception {
    StringBuilder text = new StringBuilder();
    char[] buf = new char[8192];
    for (int n; (n = reader.read(buf)) > 0;) {
      text.append(buf, 0, n);
    }
    PositionsParser parser = new PositionsParser(text.toString());
    parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
    parser.setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes", false);
    if (resolver != null) {
      parser.setEntityResolver(resolver);
    }
    InputSource is = new InputSource(new StringReader(text.toString()));
    is.setSystemId(systemId);
    parser.parse(is);
    return new DOMSource(parser.getDocument(), systemId);
  }

  /**
   * The Xerces DOM parser that keeps on each element where it is in the text: the user data
   * {@link XPathResult#RANGE} holds its start line and column, its end line and column (after
   * its end tag) and the offsets of its start, of the end of its start tag, of the start of its
   * end tag and of its end.
   */
  private static class PositionsParser extends org.apache.xerces.parsers.DOMParser {

    /** The parsed text. */
    private final String text;

    /** The offset of each line start, the first line first. */
    private final List<Integer> lineStarts = new ArrayList<Integer>();

    /** The depth of the entities the parser is in; their elements are not in the text. */
    private int entityDepth;

    /** The locator of the parse. */
    private org.apache.xerces.xni.XMLLocator locator;

    /**
     * @param text The parsed text.
     */
    PositionsParser(String text) {
      this.text = text;
      lineStarts.add(0);
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        if (c == '\n' || (c == '\r' && (i + 1 == text.length() || text.charAt(i + 1) != '\n'))) {
          lineStarts.add(i + 1);
        }
      }
    }

    @Override
    public void startDocument(org.apache.xerces.xni.XMLLocator documentLocator, String encoding,
        org.apache.xerces.xni.NamespaceContext namespaceContext, org.apache.xerces.xni.Augmentations augs) {
      this.locator = documentLocator;
      super.startDocument(documentLocator, encoding, namespaceContext, augs);
    }

    @Override
    public void startElement(org.apache.xerces.xni.QName element, org.apache.xerces.xni.XMLAttributes attributes,
        org.apache.xerces.xni.Augmentations augs) {
      super.startElement(element, attributes, augs);
      if (fCurrentNode != null && entityDepth == 0) {
        int startTagEnd = offset();
        int start = text.lastIndexOf('<', startTagEnd - 1);
        fCurrentNode.setUserData(XPathResult.RANGE, new int[] {line(start), column(start), -1, -1,
            start, startTagEnd, startTagEnd, startTagEnd}, null);
      }
    }

    @Override
    public void startGeneralEntity(String name, org.apache.xerces.xni.XMLResourceIdentifier identifier,
        String encoding, org.apache.xerces.xni.Augmentations augs) {
      entityDepth++;
      super.startGeneralEntity(name, identifier, encoding, augs);
    }

    @Override
    public void endGeneralEntity(String name, org.apache.xerces.xni.Augmentations augs) {
      entityDepth--;
      super.endGeneralEntity(name, augs);
    }

    @Override
    public void endElement(org.apache.xerces.xni.QName element, org.apache.xerces.xni.Augmentations augs) {
      Object range = fCurrentNode == null ? null : fCurrentNode.getUserData(XPathResult.RANGE);
      if (range instanceof int[]) {
        int[] r = (int[]) range;
        r[7] = offset();
        r[6] = r[7] == r[5] ? r[5] : text.lastIndexOf('<', r[7] - 1);
        r[2] = line(r[7]);
        r[3] = column(r[7]);
      }
      super.endElement(element, augs);
    }

    /**
     * @return The offset in the text where the parser is.
     */
    private int offset() {
      int line = locator.getLineNumber();
      return Math.min(text.length(), lineStarts.get(Math.min(line, lineStarts.size()) - 1) + locator.getColumnNumber() - 1);
    }

    /**
     * @param offset An offset in the text.
     * @return Its line, from 1.
     */
    private int line(int offset) {
      int index = java.util.Collections.binarySearch(lineStarts, offset);
      return index >= 0 ? index + 1 : -index - 1;
    }

    /**
     * @param offset An offset in the text.
     * @return Its column, from 1.
     */
    private int column(int offset) {
      return offset - lineStarts.get(line(offset) - 1) + 1;
    }
  }

  /**
   * Evaluates an expression over a DOM source.
   *
   * @param expression The XPath expression.
   * @param context The XPath of the context node, may be null.
   * @param source The document.
   * @param styleType The XPath version code: 1 for XPath 1.0, evaluated in backwards-compatible
   *          mode; any other as XPath 3.1.
   * @param nameAware Unused here.
   * @param stopper Asked to stop, may be null.
   * @param namespaces Unused here.
   * @return The result.
   * @throws InvalidXPathException If the expression is not valid.
   */
  public static XPathResult evaluateSource(String expression, String context, DOMSource source,
      int styleType, boolean nameAware, ExecutionStopper stopper, Object namespaces)
      throws InvalidXPathException {
    Processor processor = new Processor(false);
    XPathCompiler xpath = processor.newXPathCompiler();
    xpath.setBackwardsCompatible(styleType == 1);
    XdmItem contextNode = processor.newDocumentBuilder().wrap(source.getNode());
    List<Object> results = new ArrayList<Object>();
    try {
      if (context != null && context.length() > 0) {
        XdmItem n = xpath.evaluateSingle(context, contextNode);
        if (n != null) {
          contextNode = n;
        }
      }
      // Each item of the sequence: the DOM node of a node, the string of any other value.
      for (XdmItem item : xpath.evaluate(expression, contextNode)) {
        Object node = item instanceof XdmNode ? ((XdmNode) item).getExternalNode() : null;
        results.add(node != null ? node : item.toString());
      }
    } catch (SaxonApiException e) {
      throw new InvalidXPathException(e.getMessage(), e);
    }
    return new XPathResult(results, source.getSystemId());
  }

  /**
   * Evaluates an expression over a document read from a reader.
   *
   * @param expression The XPath expression.
   * @param context The XPath of the context node, may be null.
   * @param reader The document text.
   * @param systemId The system ID.
   * @param styleType The XPath version code, as for evaluateSource.
   * @param nameAware Unused here.
   * @param stopper Asked to stop, may be null.
   * @return The result.
   * @throws Exception If parsing or evaluation fails.
   */
  public static XPathResult evaluateReader(String expression, String context, Reader reader,
      String systemId, int styleType, boolean nameAware, ExecutionStopper stopper) throws Exception {
    return evaluateSource(expression, context, buildSource(reader, systemId, stopper, null),
        styleType, nameAware, stopper, null);
  }
  /**
   * Evaluates an expression over a document read from a reader.
   *
   * @param expression The XPath expression.
   * @param context The XPath of the context node, may be null.
   * @param reader The document text.
   * @param systemId The system ID.
   * @param styleType The XPath version code, as for evaluateSource.
   * @param nameAware Unused here.
   * @param stopper Asked to stop, may be null.
   * @return The result.
   * @throws Exception If parsing or evaluation fails.
   */
  public static XPathEvaluationResult evaluate(String expression, String context, Reader reader,
      String systemId, int styleType, boolean nameAware, ExecutionStopper stopper) throws Exception {
    XPathResult result = evaluateReader(expression, context, reader, systemId, styleType, nameAware, stopper);
    return new XPathEvaluationResult(result.getResults(), result.getSystemId());
  }

}
