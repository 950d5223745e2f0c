// Stand-in for the absent core library: schema diagram support of the platform.
package ro.sync.exml.schemadiagram.abstracts;

import java.net.URL;

/**
 * schema diagram support of the platform. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class SchemaDiagramSupport {

  /** The installed implementation. */
  private static SchemaDiagramSupport instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(SchemaDiagramSupport impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static SchemaDiagramSupport getInstance() {
    return instance;
  }

  /** Shows the diagram of the schema. */
  public abstract void openSchemaDiagram(URL schemaURL);
}
