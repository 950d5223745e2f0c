// Stand-in for the absent core library: the failure to load or convert the content of an editor page.
package ro.sync.exml.editor;

import java.io.IOException;

/**
 * The failure to load or convert the content of an editor page.
 */
public class EditorIOException extends IOException {

  /**
   * @param message The message.
   */
  public EditorIOException(String message) {
    super(message);
  }
}
