// Stand-in for the absent core library: an edited schema with its command stack (its editing domain).
package ro.sync.xsd.document;

import ro.sync.emf.edit.domain.EditingDomain;
import ro.sync.xsd.commands.SchemaCommandStack;

/**
 * An edited schema with its command stack; it is the editing domain of the schema's commands.
 */
public class XsdDocument implements EditingDomain {

  /**
   * The command stack.
   */
  private final SchemaCommandStack commandStack = new SchemaCommandStack();

  @Override
  public SchemaCommandStack getCommandStack() {
    return commandStack;
  }
}
