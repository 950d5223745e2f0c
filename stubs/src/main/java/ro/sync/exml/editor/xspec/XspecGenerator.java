// Stand-in for the absent core library: writes the starting content of an XSpec document for a stylesheet.
package ro.sync.exml.editor.xspec;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.sync.componentscollector.entries.CollectedComponent;
import ro.sync.componentscollector.model.ParameterComponent;

/**
 * Writes the starting content of an XSpec document: the description of the tested stylesheet,
 * with the namespaces of the components' prefixes, its parameters and one scenario for each
 * tested template or function.
 */
public class XspecGenerator {
  /** XSpec namespace. */
  private static final String XSPEC = "http://www.jenitennison.com/xslt/xspec";
  /** Property with the name of a component. */
  private static final String NAME = "com.valtevik.component.name";
  /** Property with the namespace of the prefix of a component's name. */
  private static final String NAMESPACE = "com.valtevik.component.namespace";
  /** Type of a named template. */
  private static final int TYPE_TEMPLATE = 2;
  /** Type of a function. */
  private static final int TYPE_FUNCTION = 6;

  /** The stylesheet remembered for each XSpec document. */
  private static final Map<String, URL> XSL_BY_XSPEC = new ConcurrentHashMap<String, URL>();

  /**
   * @param xspecSystemId The system id of the XSpec document.
   * @param xsl The tested stylesheet.
   * @param masterXsl The main stylesheet, <code>null</code> when the tested one is.
   * @param components The components to test and the parameters.
   * @return The content.
   * @throws IOException When the content cannot be written.
   */
  public static StringBuilder generateXspec(String xspecSystemId, URL xsl, URL masterXsl,
      List<CollectedComponent> components) throws IOException {
    URL tested = masterXsl != null ? masterXsl : xsl;
    StringBuilder sb = new StringBuilder();
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    sb.append("<x:description xmlns:x=\"").append(XSPEC).append("\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"");
    if (tested != null) {
      sb.append(" stylesheet=\"").append(escape(relative(xspecSystemId, tested))).append('"');
    }
    // The prefixes of the components' names, each declared once with its namespace.
    for (CollectedComponent c : components) {
      String name = String.valueOf(c.getProperty(NAME));
      String prefix = " xmlns:" + name.substring(0, Math.max(name.indexOf(':'), 0)) + "=\"";
      if (c.getProperty(NAMESPACE) != null && sb.indexOf(prefix) < 0) {
        sb.append(prefix).append(escape(c.getProperty(NAMESPACE).toString())).append('"');
      }
    }
    sb.append(">\n");
    for (CollectedComponent c : components) {
      if (c instanceof ParameterComponent) {
        sb.append("  <x:param name=\"").append(escape(String.valueOf(c.getProperty(NAME)))).append("\"/>\n");
      }
    }
    for (CollectedComponent c : components) {
      String name = escape(String.valueOf(c.getProperty(NAME)));
      if (c.getType() == TYPE_TEMPLATE || c.getType() == TYPE_FUNCTION) {
        String kind = c.getType() == TYPE_TEMPLATE ? "template" : "function";
        sb.append("  <x:scenario label=\"Scenario for testing ").append(kind).append(' ').append(name).append("\">\n");
        sb.append("    <x:call ").append(kind).append("=\"").append(name).append("\"/>\n");
        sb.append("    <x:expect label=\"Not yet implemented\" select=\"'Not yet implemented'\"/>\n");
        sb.append("  </x:scenario>\n");
      }
    }
    sb.append("</x:description>\n");
    return sb;
  }

  /**
   * Remembers the stylesheet an XSpec document tests.
   *
   * @param xspecSystemId The system id of the XSpec document.
   * @param xsl The tested stylesheet.
   */
  public static void rememberXslUrl(String xspecSystemId, URL xsl) {
    if (xspecSystemId != null && xsl != null) {
      XSL_BY_XSPEC.put(xspecSystemId, xsl);
    }
  }

  /**
   * @param base The system id of the XSpec document.
   * @param target The stylesheet.
   * @return The stylesheet location relative to the XSpec document where it can be.
   */
  private static String relative(String base, URL target) {
    try {
      if (base != null) {
        URI b = new URI(base);
        URI dir = b.resolve(".");
        URI rel = dir.relativize(target.toURI());
        if (!rel.isAbsolute()) {
          return rel.toString();
        }
      }
    } catch (URISyntaxException | IllegalArgumentException e) {
      // Kept absolute.
    }
    return target.toExternalForm();
  }

  /** @return The text escaped for an attribute value. */
  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
