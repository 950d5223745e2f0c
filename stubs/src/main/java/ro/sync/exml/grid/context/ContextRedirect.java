// Stand-in for the absent core library: forwards the editing context of a grid to its host.
package ro.sync.exml.grid.context;

/**
 * Forwards the editing context of a grid to its host.
 */
public class ContextRedirect {

  /** The host the context is forwarded to. */
  private Object target;

  /** @param target The host the context is forwarded to. */
  public void setTarget(Object target) {
    this.target = target;
  }

  /** @return The host the context is forwarded to. */
  public Object getTarget() {
    return target;
  }
}
