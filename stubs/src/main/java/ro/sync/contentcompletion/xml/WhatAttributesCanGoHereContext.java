// Stand-in for the absent core library: the context of an attribute completion request (the element and the offset).
package ro.sync.contentcompletion.xml;

/**
 * The context of an attribute completion request.
 */
public class WhatAttributesCanGoHereContext {

  private final int offset;

  /**
   * @param offset The offset in the document, just past the element name.
   */
  public WhatAttributesCanGoHereContext(int offset) {
    this.offset = offset;
  }

  /**
   * @return The offset in the document, just past the element name.
   */
  public int getOffset() {
    return offset;
  }
}
