// Stand-in for the absent core library: the cache of editor data.
package ro.sync.exml.editor.xmleditor;

/**
 * The cache of editor data.
 */
public class EditorCacheManager {

  public static EditorCacheManager getInstance() {
    return INSTANCE;
  }

  /** The instance. */
  private static final EditorCacheManager INSTANCE = new EditorCacheManager();

  /**
   * Forgets the data cached for an editor.
   *
   * @param editor The editor.
   * @param all <code>true</code> to forget everything.
   */
  public void clear(Object editor, boolean all) {
  }
}
