// Stand-in for the absent core library: the stack of undoable model commands.
package ro.sync.emf.common.command;

/**
 * The stack of undoable model commands.
 */
public interface CommandStack {

  /**
   * Runs a command and keeps it for undo.
   *
   * @param command The command.
   */
  void execute(Command command);

  /**
   * @return <code>true</code> if there is a command to undo.
   */
  boolean canUndo();

  /**
   * @return <code>true</code> if there is a command to redo.
   */
  boolean canRedo();

  /**
   * Undoes the last command.
   */
  void undo();

  /**
   * Redoes the last undone command.
   */
  void redo();

  /**
   * Forgets all commands.
   */
  void flush();

  /** Stacks that tell listeners override this; by default no one is told. */
  default void addCommandStackListener(CommandStackListener listener) {
  }

  default void removeCommandStackListener(CommandStackListener listener) {
  }
}
