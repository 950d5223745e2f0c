// Stand-in for the absent core library: a document open in an editor, as the core reads it.
package ro.sync.exml.editor.editing;

import java.io.IOException;
import java.io.InputStream;

import ro.sync.exml.editor.EditorStateListener;

/**
 * A document open in an editor.
 */
public interface EditedDocument {

  String getSystemId();

  InputStream createInputStream() throws IOException;

  void addEditorListener(EditorStateListener listener);

  void removeEditorListener(EditorStateListener listener);
}
