// Stand-in for the absent core library: the element context spanning an offset of a document, for content completion.
package ro.sync.contentcompletion.xml;

/**
 * The element context at an offset of a document.
 */
public class SpanningInfo {

  private final int offset;

  private final Object document;

  /**
   * @param offset The offset.
   * @param document The document model.
   */
  public SpanningInfo(int offset, Object document) {
    this.offset = offset;
    this.document = document;
  }

  /**
   * @return The document model given.
   */
  public Object getDocument() {
    return document;
  }

  /**
   * @return The attribute completion context at the offset.
   */
  public WhatAttributesCanGoHereContext createContext() {
    return new WhatAttributesCanGoHereContext(offset);
  }
}
