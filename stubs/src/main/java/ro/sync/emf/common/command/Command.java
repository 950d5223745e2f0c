// Stand-in for the absent core library: an undoable model command.
package ro.sync.emf.common.command;

import java.util.Collection;

/**
 * An undoable model command.
 */
public interface Command {

  /**
   * Runs the command.
   */
  void execute();

  /**
   * Undoes the command.
   */
  void undo();

  /**
   * Runs the command again after an undo.
   */
  void redo();

  /**
   * @return The objects the command produced or changed.
   */
  Collection<?> getResult();
}
