// Stand-in for the absent core library: edits of the components of a schema model.
package ro.sync.xsd.pagexsd.diagram.model.components;

import ro.sync.emf.edit.domain.EditingDomain;
import ro.sync.xsd.SchemaComponent;
import ro.sync.xsd.pagexsd.operations.removal.ComponentRemovalListener;

/**
 * Edits of the components of a schema model. The stand-in has no schema model to edit, so no
 * component can be removed.
 */
public class SchemaComponentOperations {

  /**
   * @param component A component.
   * @param domain The editing domain of its schema.
   * @return <code>false</code>: there is no schema model to remove it from.
   */
  public static boolean canRemove(SchemaComponent component, EditingDomain domain) {
    return false;
  }

  /**
   * Removes a component; nothing to remove from without a schema model.
   *
   * @param component The component.
   * @param domain The editing domain of its schema.
   * @param listener Told how the removal went.
   */
  public static void remove(SchemaComponent component, EditingDomain domain, ComponentRemovalListener listener) {
    // No schema model.
  }
}
