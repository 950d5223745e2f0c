// Stand-in for the absent core library: the widget an update runs for.
package ro.sync.ecss.component;

/**
 * The context of an update: the host widget.
 */
public class HostUpdateContext {
  /** The host. */
  private final Object host;

  /** @param host the host widget. */
  public HostUpdateContext(Object host) {
    this.host = host;
  }

  /** @return the host. */
  public Object getHost() {
    return host;
  }
}
