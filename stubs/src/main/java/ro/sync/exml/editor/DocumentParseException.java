// Stand-in for the absent core library: thrown when a page cannot parse the document it loads.
package ro.sync.exml.editor;

import java.io.IOException;

/**
 * The document cannot be parsed.
 */
public class DocumentParseException extends IOException {

  /** @param message The message. */
  public DocumentParseException(String message) {
    super(message);
  }
}
