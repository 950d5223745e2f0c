// Stand-in for the absent core library: writes the content of an element whose start tag is open.
package ro.sync.contentcompletion.xml;

import ro.sync.xml.ProxyNamespaceMapping;

/**
 * Writes the content of an element whose start tag is open: closes the start tag and writes the
 * end tag, with an empty line between.
 */
public class ElementContentWriter {
  /**
   * @param out Receives the content; the start tag is open at its end.
   * @param element The element.
   * @param addOptional Kept as given.
   * @param addFirstChoice Kept as given.
   * @param mapping The namespace mapping, kept as given.
   * @param inline Kept as given.
   * @param context Kept as given.
   */
  public static void writeContent(StringBuilder out, CIElement element, boolean addOptional, boolean addFirstChoice,
      ProxyNamespaceMapping mapping, boolean inline, Object context) {
    out.append(">\n\n</").append(element.getName()).append('>');
  }
}
