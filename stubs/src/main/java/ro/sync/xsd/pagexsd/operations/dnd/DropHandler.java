// Stand-in for the absent core library: applies a drop of schema components to a schema model.
package ro.sync.xsd.pagexsd.operations.dnd;

import java.util.List;

import ro.sync.emf.edit.domain.EditingDomain;

/**
 * Applies a drop of schema components to a schema model. The stand-in has no schema model, so the
 * drop changes nothing.
 */
public class DropHandler {

  /**
   * @param components The dropped components, each a {parent, component} list.
   * @param target The drop target, null for none.
   * @param domain The editing domain of the schema.
   * @param location Where in the target, null for none.
   * @param copy <code>true</code> to copy, <code>false</code> to move.
   */
  public static void handleDrop(List<?> components, Object target, EditingDomain domain, Object location, boolean copy) {
    // No schema model.
  }
}
