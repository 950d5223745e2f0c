// Stand-in for the absent core library: a component that names its help page.
package ro.sync.ui.application;

/**
 * A component that names its help page.
 */
public interface HelpPageProvider {

  /**
   * @return The id of the help page.
   */
  String getHelpPageID();
}
