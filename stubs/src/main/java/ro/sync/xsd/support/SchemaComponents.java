// Stand-in for the absent core library: helpers over the components of a schema model.
package ro.sync.xsd.support;

import ro.sync.xsd.SchemaProblem;

public class SchemaComponents {

  public static SchemaProblem resolve(SchemaProblem component) {
    return component;
  }
}
