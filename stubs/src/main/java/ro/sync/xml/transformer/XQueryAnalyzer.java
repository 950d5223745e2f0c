// Stand-in for the absent core library: finds the external variables an XQuery declares.
package ro.sync.xml.transformer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.sync.exml.editor.xmleditor.transform.TransformationParameter;

/**
 * Reads the "declare variable $name external" declarations of a query.
 */
public class XQueryAnalyzer {
  private static final Pattern EXTERNAL =
      Pattern.compile("declare\\s+variable\\s+\\$([\\w.:-]+)(?:\\s+as\\s+[^\\s]+)?\\s+external(?:\\s*:=\\s*([^;]*))?");
  private final URL url;
  private final Object context;

  /**
   * @param url The URL of the query.
   * @param context The XQuery context, may be <code>null</code>.
   */
  public XQueryAnalyzer(URL url, Object context) {
    this.url = url;
    this.context = context;
  }

  /**
   * @param parameters The parameters known.
   * @return The parameters known and the external variables found.
   */
  public Set<TransformationParameter> analyse(Set<TransformationParameter> parameters) {
    Set<TransformationParameter> result = new ParameterSet();
    result.addAll(parameters);
    try (InputStream in = url.openStream()) {
      Matcher m = EXTERNAL.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      while (m.find()) {
        // A string value, as for a stylesheet's parameters: a string literal gives its text.
        TransformationParameter found = new TransformationParameter(m.group(1),
            m.group(2) != null ? ParameterAnalyzer.stringValue(m.group(2)) : "");
        if (!result.contains(found)) {
          result.add(found);
        }
      }
    } catch (Exception e) {
      // A query that cannot be read declares no variables here.
    }
    return result;
  }
}
