// Stand-in for the absent core library: visits the elements of a document and keeps the location of the one an element locator accepts.
package ro.sync.exml.editor;

import org.xml.sax.Attributes;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.extensions.api.link.ElementLocator;

/**
 * Keeps the location of the first element accepted by the locator.
 */
public class ReferenceLocationResolver {

  private final ElementLocator locator;
  private DocumentPositionedInfo foundLocation;

  public ReferenceLocationResolver(ElementLocator locator) {
    this.locator = locator;
  }

  /**
   * An element starts at the given position.
   *
   * @return <code>true</code> once the target was found, to stop the visit.
   */
  public boolean startElement(String uri, String localName, String name, Attributes attributes,
      String systemID, int line, int column) {
    if (foundLocation == null && locator.startElement(uri, localName, name, attributes)) {
      foundLocation = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, name, systemID, line, column);
    }
    return foundLocation != null;
  }

  /**
   * An element ends.
   */
  public void endElement(String uri, String localName, String name) {
    locator.endElement(uri, localName, name);
  }

  /**
   * @param anchor An anchor inside the found element.
   * @return The anchor.
   */
  public Anchor resolveAnchor(Anchor anchor) {
    return anchor;
  }

  /**
   * @return The location of the found element, null if none was found.
   */
  public DocumentPositionedInfo getFoundLocation() {
    return foundLocation;
  }
}
