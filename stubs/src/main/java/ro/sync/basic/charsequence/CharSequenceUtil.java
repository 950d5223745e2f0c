// Stand-in for the absent core library: character sequence helpers.
package ro.sync.basic.charsequence;

/**
 * Character sequence helpers.
 */
public class CharSequenceUtil {

  /**
   * @param text A text.
   * @return The whitespace characters at its start.
   */
  public static CharSequence getWSCharsAtStart(CharSequence text) {
    int i = 0;
    while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
      i++;
    }
    return text.subSequence(0, i);
  }
}
