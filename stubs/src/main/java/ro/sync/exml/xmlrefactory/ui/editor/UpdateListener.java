// Stand-in for the absent core library: told when the value of a chained parameter editor changes.
package ro.sync.exml.xmlrefactory.ui.editor;

/**
 * Listener of value updates.
 */
public interface UpdateListener {
  /**
   * @param parentValue The new value of the editor it listens to.
   * @param autoUpdate <code>true</code> if the update comes from typing.
   * @param fromContext <code>true</code> if the update comes from the editor context.
   */
  void update(Object parentValue, boolean autoUpdate, boolean fromContext);
}
