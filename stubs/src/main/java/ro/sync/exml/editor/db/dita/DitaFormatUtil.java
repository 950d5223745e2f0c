// Stand-in for the absent core library: reads the dita-format property of a Markdown input.
package ro.sync.exml.editor.db.dita;

/**
 * Reads the dita-format property of a Markdown input.
 */
public class DitaFormatUtil {

  /**
   * @param format The dita-format value, may be null.
   * @return <code>true</code> for Lightweight DITA Markdown ("mdita" or "lwdita").
   */
  public static boolean isLwDita(String format) {
    return "mdita".equalsIgnoreCase(format) || "lwdita".equalsIgnoreCase(format);
  }

  /**
   * @param format The dita-format value, may be null.
   * @return <code>true</code> for DITA Markdown ("markdown" or "dita").
   */
  public static boolean isDita(String format) {
    return "markdown".equalsIgnoreCase(format) || "dita".equalsIgnoreCase(format);
  }
}
