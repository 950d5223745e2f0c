// Stand-in for the absent core library: the cache of the persistent state.
package ro.sync.exml.serialize.state;

/**
 * The cache of the persistent state.
 */
public class StateCache {

  public static StateCache getInstance() {
    return INSTANCE;
  }

  /** The instance. */
  private static final StateCache INSTANCE = new StateCache();

  /**
   * Forgets the cached state.
   */
  public void clear() {
  }
}
