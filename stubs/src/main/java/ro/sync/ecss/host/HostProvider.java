// Stand-in for the absent core library: gives the in-place editors the controller of their host view.
package ro.sync.ecss.host;

/**
 * The host of the in-place editors.
 */
public interface HostProvider {

  /**
   * @return The in-place editor controller of the host.
   */
  Object getController();
}
