// Stand-in for the absent core library: number parsing helpers.
package ro.sync.basic.util;

/**
 * Number parsing helpers.
 */
public class NumberParserUtil {

  /**
   * @param value The value.
   * @return The boxed value.
   */
  public static Integer valueOfInteger(int value) {
    return Integer.valueOf(value);
  }

  /**
   * @param value The text of an integer.
   * @return The integer.
   * @throws NumberFormatException If the text is not an integer.
   */
  public static int parseInt(String value) {
    return Integer.parseInt(value);
  }
}
