// Stand-in for the absent core library: equality checks that accept null values.
package ro.sync.basic.util;

/**
 * Null-safe equality.
 */
public class Equaler {

  /**
   * @param first The first object, may be null.
   * @param second The second object, may be null.
   * @return true when both are null or equal.
   */
  public static boolean verifyEquals(Object first, Object second) {
    return first == null ? second == null : first.equals(second);
  }
}
