// Stand-in for the absent core library: a parameter component found by a components collector.
package ro.sync.componentscollector.model;

import ro.sync.componentscollector.entries.CollectedComponent;

/**
 * A parameter component: internal when the stylesheet declares it, not when it comes from
 * outside (a transformation scenario).
 */
public class ParameterComponent extends CollectedComponent {
  /** <code>true</code> when the stylesheet declares the parameter. */
  private final boolean internal;

  /**
   * @param type The component type.
   * @param internal <code>true</code> when the stylesheet declares the parameter.
   */
  public ParameterComponent(int type, boolean internal) {
    super(type);
    this.internal = internal;
  }

  /** @return <code>true</code> when the stylesheet declares the parameter. */
  public boolean isInternal() {
    return internal;
  }
}
