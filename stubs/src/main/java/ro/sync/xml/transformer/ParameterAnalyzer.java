// Stand-in for the absent core library: finds the parameters a stylesheet declares.
package ro.sync.xml.transformer;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.URIResolver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.sync.exml.editor.xmleditor.transform.TransformationParameter;

/**
 * Reads the top-level xsl:param declarations of a stylesheet (parsed with JAXP).
 */
public class ParameterAnalyzer {
  private static final String XSL_NS = "http://www.w3.org/1999/XSL/Transform";
  private final String systemId;
  private final URIResolver resolver;

  /**
   * @param systemId The URL of the stylesheet.
   * @param resolver The resolver of included stylesheets, may be <code>null</code>.
   */
  public ParameterAnalyzer(String systemId, URIResolver resolver) {
    this.systemId = systemId;
    this.resolver = resolver;
  }

  /**
   * @param parameters A set of parameters.
   * @param deep <code>true</code> to copy the parameters too.
   * @return A copy of the set.
   */
  public static Set<TransformationParameter> copyOf(Set<TransformationParameter> parameters, boolean deep) {
    Set<TransformationParameter> copy = new ParameterSet();
    if (parameters != null) {
      for (TransformationParameter p : parameters) {
        if (deep) {
          TransformationParameter c = new TransformationParameter(p.getName(), p.getValue());
          c.setNamespace(p.getNamespace());
          c.setDescription(p.getDescription());
          c.setXPathValue(p.isXPathValue());
          copy.add(c);
        } else {
          copy.add(p);
        }
      }
    }
    return copy;
  }

  /**
   * Adds the parameters the stylesheet declares that the set does not have yet; the value of a
   * new one is a string: the text of its select when that is a string literal, else the select.
   *
   * @param parameters The parameters known.
   * @return The parameters known and those found.
   */
  public Set<TransformationParameter> analyse(Set<TransformationParameter> parameters) {
    Set<TransformationParameter> result = new ParameterSet();
    result.addAll(parameters);
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Element root = factory.newDocumentBuilder().parse(systemId).getDocumentElement();
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element && XSL_NS.equals(n.getNamespaceURI()) && "param".equals(n.getLocalName())) {
          Element param = (Element) n;
          // A string value, not an XPath one: a string literal gives its text.
          TransformationParameter found = new TransformationParameter(param.getAttribute("name"),
              stringValue(param.getAttribute("select")));
          if (!result.contains(found)) {
            result.add(found);
          }
        }
      }
    } catch (Exception e) {
      // A stylesheet that cannot be read declares no parameters here.
    }
    return result;
  }

  /**
   * @param expression An expression.
   * @return The text of a string literal, else the expression, without the spaces around.
   */
  static String stringValue(String expression) {
    return expression.trim().replaceFirst("^'([^']*)'$|^\"([^\"]*)\"$", "$1$2");
  }
}
