// Stand-in for the absent core library: locale-aware string comparison.
package ro.sync.xml.transformer;

import java.text.Collator;

/**
 * Compares strings with the collator of the default locale.
 */
public class CollationUtil {

  /**
   * @param s1 First string.
   * @param s2 Second string.
   * @return The collator's comparison of the two.
   */
  public static int compare(String s1, String s2) {
    return Collator.getInstance().compare(s1, s2);
  }
}
