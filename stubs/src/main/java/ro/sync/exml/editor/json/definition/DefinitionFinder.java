// Stand-in for the absent core library: finds the JSON schema definition of the value at an offset.
package ro.sync.exml.editor.json.definition;

import ro.sync.contentcompletion.insertion.ElementInsertionHandler;
import ro.sync.xml.DefinitionLocation;

/**
 * Finds the JSON schema definition of the value at an offset. The schema model of the core is
 * absent, so no definition is found.
 */
public class DefinitionFinder {

  /** The handler that knows the schema. */
  private final ElementInsertionHandler handler;

  /**
   * @param handler The handler that knows the schema.
   */
  public DefinitionFinder(ElementInsertionHandler handler) {
    this.handler = handler;
  }

  /**
   * @param documentProvider The provider of the JSON text.
   * @param offset The offset.
   * @param systemId The location of the document.
   * @return The definition, <code>null</code> when none is found.
   */
  public DefinitionLocation findDefinition(Object documentProvider, int offset, String systemId) {
    return null;
  }
}
