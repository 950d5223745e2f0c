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
}
