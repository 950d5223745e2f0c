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

  /**
   * @param first An array, may be <code>null</code>.
   * @param second An array, may be <code>null</code>.
   * @return <code>true</code> if both have equal elements in the same order.
   */
  public static boolean verifyArrayEquals(Object[] first, Object[] second) {
    return java.util.Arrays.equals(first, second);
  }
}
