// Stand-in for the absent core library: the components an XSpec document is generated for.
package ro.sync.exml.editor.xspec;

import java.util.List;

import ro.sync.componentscollector.entries.CollectedComponent;

/**
 * The components an XSpec document is generated for.
 */
public class XspecScenario {
  /** The components. */
  private final List<CollectedComponent> components;

  /** @param components The components. */
  public XspecScenario(List<CollectedComponent> components) {
    this.components = components;
  }

  /** @return The components. */
  public List<CollectedComponent> getComponents() {
    return components;
  }
}
