// Stand-in for the absent core library: the cache of editor data.
package ro.sync.exml.editor.xmleditor;

/**
 * The cache of editor data.
 */
public class EditorCacheManager {

  /**
   * Called at XMLTextEditor.java:649.
   */
  public static void getInstance() {
  }
}
