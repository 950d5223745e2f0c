// Stand-in for the absent core library: tells which editor pages the licensed edition offers.
package ro.sync.exml;

/**
 * Tells which editor pages the licensed edition offers. Like the licence stand-ins it refuses: no
 * licence means no edition-gated page.
 */
public class EditionManager {

  /** The instance. */
  private static final EditionManager INSTANCE = new EditionManager();

  /**
   * @return The instance.
   */
  public static EditionManager getInstance() {
    return INSTANCE;
  }

  /**
   * @param pageID The ID of an editor page, such as "Author".
   * @return <code>true</code> if the edition offers the page; never here.
   */
  public boolean validateEditorPage(String pageID) {
    return false;
  }
}
