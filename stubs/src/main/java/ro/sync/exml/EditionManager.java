// Stand-in for the absent core library: tells which editor pages the licensed edition offers.
package ro.sync.exml;

/**
 * Tells which editor pages the licensed edition offers. Like the licence stand-ins it refuses: no
 * licence means no edition-gated page. Only tests put another instance in its place, to try a
 * gated page behind the gate.
 */
public class EditionManager {

  /** The instance. */
  private static EditionManager instance = new EditionManager();

  /**
   * @return The instance.
   */
  public static EditionManager getInstance() {
    return instance;
  }

  /**
   * @param manager The instance to answer from now on; null for the refusing one. Called by tests
   *          only.
   */
  public static void setInstance(EditionManager manager) {
    instance = manager != null ? manager : new EditionManager();
  }

  /**
   * @param pageID The ID of an editor page, such as "Author".
   * @return <code>true</code> if the edition offers the page; never here.
   */
  public boolean validateEditorPage(String pageID) {
    return false;
  }
}
