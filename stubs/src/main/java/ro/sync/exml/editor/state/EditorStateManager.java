// Stand-in for the absent core library: persistent state of the editors.
package ro.sync.exml.editor.state;

public class EditorStateManager {
  private static final EditorStateManager INSTANCE = new EditorStateManager();

  public static EditorStateManager getInstance() {
    return INSTANCE;
  }

  public void close() {
  }

  /**
   * The states saved in this session, by document location.
   */
  private final java.util.Map<String, EditorStateInfo> states =
      new java.util.concurrent.ConcurrentHashMap<String, EditorStateInfo>();

  /**
   * Saves the state of the editor of a document.
   *
   * @param location The document location, null saves nothing.
   */
  public void saveState(String location, String pageID, String imposedPageID, String documentType,
      String contentType, ro.sync.exml.editor.Anchor caretAnchor) {
    if (location != null) {
      states.put(location, new EditorStateInfo(pageID, imposedPageID, documentType, contentType, caretAnchor));
    }
  }

  /**
   * @param location The document location.
   * @return The state saved for it, null if none.
   */
  public EditorStateInfo getState(String location) {
    return location != null ? states.get(location) : null;
  }
}
