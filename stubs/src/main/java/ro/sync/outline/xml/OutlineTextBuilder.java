// Stand-in for the absent core library: builds the text shown for an item of the XML outline.
package ro.sync.outline.xml;

import ro.sync.outline.ITokenItem;

/**
 * Builds the text shown for an item of the XML outline.
 */
public class OutlineTextBuilder {

  /**
   * @param document The document of the item.
   * @param item The item.
   * @param showAttributes If the attributes are shown.
   * @param showContent If the text content is shown.
   * @return The text of the item (its value), null when it has none.
   */
  public static String buildText(Object document, ITokenItem item, boolean showAttributes, boolean showContent) {
    return item != null ? item.getValue() : null;
  }
}
