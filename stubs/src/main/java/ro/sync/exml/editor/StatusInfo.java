// Stand-in for the absent core library: a message for the status line.
package ro.sync.exml.editor;

import ro.sync.exml.editor.xmleditor.ProgressListener;

/**
 * A status message: its text, whether it goes away by itself, its severity (0 information,
 * 1 warning, 2 error) and the listener of the operation it is about.
 */
public class StatusInfo {
  private final String message;
  private final boolean temporary;
  private final int severity;
  private final ProgressListener progressListener;

  /**
   * @param message The text.
   * @param temporary <code>true</code> if it goes away by itself.
   * @param severity 0 information, 1 warning, 2 error.
   * @param progressListener The listener of the operation, may be <code>null</code>.
   */
  public StatusInfo(String message, boolean temporary, int severity, ProgressListener progressListener) {
    this.message = message;
    this.temporary = temporary;
    this.severity = severity;
    this.progressListener = progressListener;
  }

  /** @return The text. */
  public String getMessage() { return message; }
  /** @return <code>true</code> if it goes away by itself. */
  public boolean isTemporary() { return temporary; }
  /** @return 0 information, 1 warning, 2 error. */
  public int getSeverity() { return severity; }
  /** @return The listener of the operation, may be <code>null</code>. */
  public ProgressListener getProgressListener() { return progressListener; }
}
