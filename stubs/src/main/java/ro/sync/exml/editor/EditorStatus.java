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
  /**
   * An empty status, that clears the status line.
   */
  public EditorStatus() {
    this(null, false, 0);
  }

  /**
   * @param statusText The status text.
   */
  public EditorStatus(String statusText) {
    this(statusText, false, 0);
  }

  /** <code>true</code> if the text is shown until another status replaces it. */
  private final boolean persistent;

  /** The severity: 0 information, 1 warning, 2 error. */
  private final int severity;

  /**
   * @param statusText The status text.
   * @param persistent <code>true</code> if the text is shown until another status replaces it.
   * @param severity The severity: 0 information, 1 warning, 2 error.
   */
  public EditorStatus(String statusText, boolean persistent, int severity) {
    this.statusText = statusText;
    this.persistent = persistent;
    this.severity = severity;
  }

  /**
   * @return The status text.
   */
  public String getMessage() {
    return statusText;
  }

  /**
   * @return <code>true</code> if the text is shown until another status replaces it.
   */
  public boolean isPersistent() {
    return persistent;
  }

  /**
   * @return The severity: 0 information, 1 warning, 2 error.
   */
  public int getSeverity() {
    return severity;
  }

  /**
   * @return The status text.
   */
  public String getStatusText() {
    return statusText;
  }
}
