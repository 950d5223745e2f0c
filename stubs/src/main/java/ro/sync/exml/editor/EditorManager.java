// Stand-in for the absent core library: manager of the open editors.
package ro.sync.exml.editor;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorManager {
  private static final EditorManager INSTANCE = new EditorManager();
  private final List<EditorSelectionListener> listeners = new CopyOnWriteArrayList<>();

  public static EditorManager getInstance() {
    return INSTANCE;
  }

  public void addListener(EditorSelectionListener listener) {
    listeners.add(listener);
  }

  /**
   * @param url The location of an edited resource.
   * @return The open editor of the location, or null; the platform's manager finds it.
   */
  public EditorComponent findEditor(String url) {
    return null;
  }

  /**
   * @return The editor that has the focus, or null; the platform's manager finds it.
   */
  public EditorComponent getCurrentEditor() {
    return null;
  }

  /**
   * @return The locations of all open editors; the platform's manager finds them.
   */
  public URL[] getAllOpenedURLs() {
    return new URL[0];
  }

  /** Tells the listeners that the editor of the location was selected. */
  public void fireEditorSelected(URL editorLocation) {
    for (EditorSelectionListener l : listeners) {
      l.editorSelected(editorLocation);
    }
  }
}
