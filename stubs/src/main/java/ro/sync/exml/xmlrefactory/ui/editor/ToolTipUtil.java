// Stand-in for the absent core library: builds the tool tips of the parameter editors.
package ro.sync.exml.xmlrefactory.ui.editor;

/**
 * Tool tip builder.
 */
public class ToolTipUtil {
  /**
   * @param description The parameter description, may be <code>null</code>.
   * @param error The error, may be <code>null</code>.
   * @return The description followed by the error on a new line.
   */
  public static String buildToolTip(String description, String error) {
    StringBuilder sb = new StringBuilder();
    if (description != null) {
      sb.append(description);
    }
    if (error != null) {
      if (sb.length() > 0) {
        sb.append('\n');
      }
      sb.append(error);
    }
    return sb.length() > 0 ? sb.toString() : null;
  }
}
