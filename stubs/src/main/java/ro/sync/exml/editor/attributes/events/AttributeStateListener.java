// Stand-in for the absent core library: told when the attribute panel's controls become usable or not.
package ro.sync.exml.editor.attributes.events;

/**
 * Told of the state of the attribute panel.
 */
public interface AttributeStateListener {

  /**
   * @param enabledContent <code>true</code> when the edited attribute can be saved.
   */
  void setContentEnabled(boolean enabledContent);

  /**
   * @param enabledRemove <code>true</code> when an attribute is selected and can be removed.
   */
  void setRemoveEnabled(boolean enabledRemove);
}
