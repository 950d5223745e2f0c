// Stand-in for the absent core library: string helpers.
package ro.sync.basic.util;

import java.io.UnsupportedEncodingException;

/**
 * String helpers.
 */
public class StringUtil {

  /**
   * Encodes the string in the given encoding.
   *
   * @param text The string.
   * @param encoding The name of the encoding.
   * @return The encoded bytes.
   */
  public static byte[] convertStringToByteArray(String text, String encoding) {
    try {
      return text.getBytes(encoding);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
