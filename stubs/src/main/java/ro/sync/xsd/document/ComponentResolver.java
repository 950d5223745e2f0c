// Stand-in for the absent core library: resolves a schema component reference to what it refers to.
package ro.sync.xsd.document;

import ro.sync.xsd.SchemaComponent;
import ro.sync.xsd.SchemaProblem;

/**
 * Resolves a schema component reference to what it refers to.
 */
public class ComponentResolver {

  /**
   * @param component A component.
   * @return What it refers to; the component itself when it is no reference.
   */
  public static SchemaProblem resolve(SchemaComponent component) {
    return component;
  }
}
