// Stand-in for the absent core library: an editor of the application.
package ro.sync.exml.editor;

import java.net.URL;

/**
 * An editor.
 */
public interface IEditor {

  String getContentType();

  URL getEditorLocation();

  void setCaretPosition(Anchor anchor);

  /**
   * @return A reader of the editor's current text.
   */
  ro.sync.basic.io.NonCloseableReader createReader();
}
