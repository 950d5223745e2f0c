// Stand-in for the absent core library: an XInclude reference and its insertion in a document.
package ro.sync.exml.xinclude;

/**
 * An XInclude reference.
 */
public class XInclude {

  /** The referred location. */
  private final String href;

  /** The parse mode, "xml" or "text". */
  private final String parse;

  /** The XPointer, may be null. */
  private final String xpointer;

  /**
   * @param href The referred location.
   * @param parse The parse mode, "xml" or "text".
   * @param xpointer The XPointer, may be null.
   */
  public XInclude(String href, String parse, String xpointer) {
    this.href = href;
    this.parse = parse;
    this.xpointer = xpointer;
  }

  /**
   * @return The referred location.
   */
  public String getHref() {
    return href;
  }

  /**
   * @return The parse mode.
   */
  public String getParse() {
    return parse;
  }

  /**
   * @return The XPointer, may be null.
   */
  public String getXpointer() {
    return xpointer;
  }

  /**
   * Inserts an xi:include element for the reference at an offset.
   *
   * @param offset The offset.
   * @param document The document.
   * @param include The reference.
   * @param tab The indent unit, unused.
   * @throws javax.swing.text.BadLocationException If the offset is wrong.
   */
  public static void insert(int offset, ro.sync.document.SyntaxDocumentBase document, XInclude include, String tab)
      throws javax.swing.text.BadLocationException {
    StringBuilder sb = new StringBuilder("<xi:include xmlns:xi=\"http://www.w3.org/2001/XInclude\" href=\"");
    sb.append(include.getHref()).append('"');
    if (include.getParse() != null && !"xml".equals(include.getParse())) {
      sb.append(" parse=\"").append(include.getParse()).append('"');
    }
    if (include.getXpointer() != null && include.getXpointer().length() > 0) {
      sb.append(" xpointer=\"").append(include.getXpointer()).append('"');
    }
    sb.append("/>");
    document.insertString(offset, sb.toString(), null);
  }
}
