// Stand-in for the absent core library: a document could not be loaded into an editor page.
package ro.sync.exml.editor;

import java.io.IOException;

public class DocumentLoadException extends IOException {

  public DocumentLoadException(String message) {
    super(message);
  }
}
