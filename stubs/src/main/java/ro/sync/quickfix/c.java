// Stand-in for the absent core library: quick fix icons (obfuscated core type).
package ro.sync.quickfix;

/**
 * Quick fix icons.
 */
public class c {
  /**
   * @param quickFixType the quick fix type.
   * @return the path of its icon.
   */
  public static String h(int quickFixType) {
    return "/images/QuickFix16.png";
  }
}
