// Stand-in for the absent core library: basic XML text helpers (escaping, names).
package ro.sync.basic.xml;

/**
 * Basic XML text helpers.
 */
public class BasicXmlUtil {

  /** The characters that escape can replace, by option bit. */
  private static final String CHARS = "&<>\"'";

  /** Their references, by option bit. */
  private static final String[] REFS = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};

  /**
   * @param text The text.
   * @param options Bit i set replaces the i-th of &amp;, &lt;, &gt;, &quot;, &apos;.
   * @return The escaped text.
   */
  public static String escape(String text, int options) {
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      int k = CHARS.indexOf(c);
      sb.append(k >= 0 && (options & (1 << k)) != 0 ? REFS[k] : String.valueOf(c));
    }
    return sb.toString();
  }

  /**
   * @param text The text.
   * @param options Bit 0 replaces the predefined entities, bit 1 the character references.
   * @return The unescaped text.
   * @throws UnescapeParseException If a reference is not closed or not known.
   */
  public static String unescape(String text, int options) throws UnescapeParseException {
    StringBuilder sb = new StringBuilder(text.length());
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (c == '&') {
        int end = text.indexOf(';', i);
        if (end < 0) {
          throw new UnescapeParseException("Unclosed reference at " + i);
        }
        String ref = text.substring(i, end + 1);
        if (ref.startsWith("&#")) {
          if ((options & 2) != 0) {
            try {
              int code = ref.startsWith("&#x") ? Integer.parseInt(ref.substring(3, ref.length() - 1), 16)
                  : Integer.parseInt(ref.substring(2, ref.length() - 1));
              sb.appendCodePoint(code);
            } catch (NumberFormatException e) {
              throw new UnescapeParseException("Wrong character reference " + ref, e);
            }
          } else {
            sb.append(ref);
          }
        } else {
          int k = -1;
          for (int j = 0; j < REFS.length; j++) {
            if (REFS[j].equals(ref)) {
              k = j;
            }
          }
          if (k < 0) {
            throw new UnescapeParseException("Unknown entity " + ref);
          }
          sb.append((options & 1) != 0 ? String.valueOf(CHARS.charAt(k)) : ref);
        }
        i = end + 1;
      } else {
        sb.append(c);
        i++;
      }
    }
    return sb.toString();
  }

  /**
   * @param qName A qualified name.
   * @return The part after the prefix, the name itself if it has none.
   */
  public static String getLocalName(String qName) {
    return qName == null ? null : qName.substring(qName.indexOf(':') + 1);
  }

  /**
   * Which characters an escape replaces, and how.
   */
  public static class EscapeSelectionOptions {
    /** Replace each of the characters &amp; &lt; &gt; " ', in that order. */
    private final boolean[] chars;
    /** Kept as given. */
    private final boolean sixth;
    /** Kept as given. */
    private final int offset;
    /** Kept as given. */
    private final boolean last;

    /**
     * @param amp Replace &amp;.
     * @param lt Replace &lt;.
     * @param gt Replace &gt;.
     * @param quot Replace ".
     * @param apos Replace '.
     * @param sixth Kept as given.
     * @param offset Kept as given.
     * @param last Kept as given.
     */
    public EscapeSelectionOptions(boolean amp, boolean lt, boolean gt, boolean quot, boolean apos,
        boolean sixth, int offset, boolean last) {
      this.chars = new boolean[] {amp, lt, gt, quot, apos};
      this.sixth = sixth;
      this.offset = offset;
      this.last = last;
    }

    /** @return The escape options as bits, in the order of the characters. */
    int toBits() {
      int bits = 0;
      for (int i = 0; i < chars.length; i++) {
        if (chars[i]) {
          bits |= 1 << i;
        }
      }
      return bits;
    }
  }

  /**
   * @param text The text.
   * @param options Which characters to replace.
   * @return The text with those characters replaced by references.
   */
  public static String escape(String text, EscapeSelectionOptions options) {
    return escape(text, options.toBits());
  }

  /** The user data kept on a node under a key. */
  public static Object getUserdata(org.w3c.dom.Node node, String key) {
    return node.getUserData(key);
  }
}
