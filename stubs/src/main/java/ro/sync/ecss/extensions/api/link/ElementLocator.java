// Stand-in for the absent core library: decides, element by element, whether an element is the target of a link.
package ro.sync.ecss.extensions.api.link;

import org.xml.sax.Attributes;

/**
 * Locates the element a link points to, while the elements of a document are visited in order.
 */
public abstract class ElementLocator {

  /**
   * The link to locate.
   */
  protected final String link;

  protected ElementLocator(String link) {
    this.link = link;
  }

  /**
   * An element starts.
   *
   * @param uri The namespace.
   * @param localName The local name.
   * @param name The qualified name.
   * @param attributes The attributes.
   * @return <code>true</code> if this element is the target.
   */
  public abstract boolean startElement(String uri, String localName, String name, Attributes attributes);

  /**
   * An element ends.
   *
   * @param uri The namespace.
   * @param localName The local name.
   * @param name The qualified name.
   */
  public void endElement(String uri, String localName, String name) {
  }
}
