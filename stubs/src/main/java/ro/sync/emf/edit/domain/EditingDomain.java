// Stand-in for the absent core library: the editing domain of a model, owner of its command stack.
package ro.sync.emf.edit.domain;

import ro.sync.emf.common.command.CommandStack;

/**
 * The editing domain of a model, owner of its command stack.
 */
public interface EditingDomain {

  /**
   * @return The command stack of the model.
   */
  CommandStack getCommandStack();
}
