// Stand-in for the absent core library: helpers on persistent highlights.
package ro.sync.ecss.highlight;

import ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlight;

/**
 * Helpers on highlights.
 */
public class HighlightUtil {

  /**
   * @param highlight A highlight.
   * @return true when the highlight lies in an attribute value; the stand-in's highlights carry only
   *         offsets in the text, so false.
   */
  public static boolean isInAttributeValue(AuthorPersistentHighlight highlight) {
    return false;
  }
}
