// Stand-in for the absent core library: the status an editor reports for the status line.
package ro.sync.exml.editor;

/**
 * Status of an editor.
 */
public class EditorStatus {

  /** The status text. */
  private final String statusText;

  /**
   * @param statusText The status text.
   */
  public EditorStatus(String statusText) {
    this.statusText = statusText;
  }

  /**
   * @return The status text.
   */
  public String getStatusText() {
    return statusText;
  }
}
