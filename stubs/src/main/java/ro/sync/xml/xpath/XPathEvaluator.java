// Stand-in for the absent core library: the XPath evaluator, handed on to Saxon-HE through JAXP.
package ro.sync.xml.xpath;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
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
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    DocumentBuilder builder = factory.newDocumentBuilder();
    builder.setEntityResolver(resolver);
    InputSource is = new InputSource(reader);
    is.setSystemId(systemId);
    return new DOMSource(builder.parse(is), systemId);
  }

  /**
   * Evaluates an expression over a DOM source.
   *
   * @param expression The XPath expression.
   * @param context The XPath of the context node, may be null.
   * @param source The document.
   * @param styleType The path style of the results.
   * @param nameAware Unused here.
   * @param stopper Asked to stop, may be null.
   * @param namespaces Unused here.
   * @return The result.
   * @throws InvalidXPathException If the expression is not valid.
   */
  public static XPathResult evaluateSource(String expression, String context, DOMSource source,
      int styleType, boolean nameAware, ExecutionStopper stopper, Object namespaces)
      throws InvalidXPathException {
    XPath xpath = new net.sf.saxon.xpath.XPathFactoryImpl().newXPath();
    Object contextNode = source.getNode();
    List<Object> results = new ArrayList<Object>();
    try {
      if (context != null && context.length() > 0) {
        Node n = (Node) xpath.evaluate(context, contextNode, XPathConstants.NODE);
        if (n != null) {
          contextNode = n;
        }
      }
      try {
        NodeList nodes = (NodeList) xpath.evaluate(expression, contextNode, XPathConstants.NODESET);
        for (int i = 0; i < nodes.getLength(); i++) {
          results.add(nodes.item(i));
        }
      } catch (XPathExpressionException e) {
        // Not a node sequence: an atomic value.
        results.add(xpath.evaluate(expression, contextNode));
      }
    } catch (XPathExpressionException e) {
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
   * @param styleType The path style of the results.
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
   * @param styleType The path style of the results.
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
