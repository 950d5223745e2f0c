// Stand-in for the absent core library: a listener on the change of some option keys.
package ro.sync.options;

/**
 * A listener on the change of some option keys; update is told after a change.
 */
public abstract class PropertyChangeAdapter extends OptionsListener {

  /**
   * Constructor.
   *
   * @param keys The option keys listened to.
   */
  public PropertyChangeAdapter(String[] keys) {
    super(keys);
  }
}
