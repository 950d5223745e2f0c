// Stand-in for the absent core library: refreshes the dynamic content of an editor page.
package ro.sync.exml.editor;

/**
 * Refreshes the dynamic content of an editor page.
 */
public interface RefreshSupport {

  /**
   * Refreshes the content.
   */
  void refresh();
}
