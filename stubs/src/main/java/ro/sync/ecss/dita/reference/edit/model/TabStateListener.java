// Stand-in for the absent core library: told when a tab of the DITA reference editor is enabled or disabled.
package ro.sync.ecss.dita.reference.edit.model;

/**
 * Told of tab state changes.
 */
public interface TabStateListener {
  /**
   * @param fieldName the tab or field name.
   * @param isEnabled enabled.
   */
  void tabStateChanged(String fieldName, boolean isEnabled);
}
