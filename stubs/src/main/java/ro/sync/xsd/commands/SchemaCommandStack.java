// Stand-in for the absent core library: the undoable command stack of a schema model.
package ro.sync.xsd.commands;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.emf.common.command.Command;
import ro.sync.emf.common.command.CommandStack;

/**
 * The undoable command stack of a schema model; compound edits group the commands run between
 * their begin and end, and listeners are told after each change.
 */
public class SchemaCommandStack implements CommandStack {

  /**
   * The commands that can be undone, the last on top.
   */
  private final Deque<Command> undo = new ArrayDeque<Command>();

  /**
   * The commands that can be redone, the last undone on top.
   */
  private final Deque<Command> redo = new ArrayDeque<Command>();

  /**
   * The listeners.
   */
  private final List<CommandStackListener> listeners = new CopyOnWriteArrayList<CommandStackListener>();

  /**
   * The depth of the compound edits in progress.
   */
  private int compoundDepth;

  /**
   * @param listener Told after each change.
   */
  public void addCommandStackListener(CommandStackListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener No longer told.
   */
  public void removeCommandStackListener(CommandStackListener listener) {
    listeners.remove(listener);
  }

  /**
   * Starts a compound edit.
   */
  public void beginCompoundCommand() {
    compoundDepth++;
  }

  /**
   * Ends a compound edit; the listeners are told when the outermost one ends.
   */
  public void endCompoundCommand() {
    if (compoundDepth > 0 && --compoundDepth == 0) {
      fire();
    }
  }

  /**
   * Tells the listeners of a change, unless a compound edit is in progress.
   */
  private void fire() {
    if (compoundDepth == 0) {
      CommandStackEvent event = new CommandStackEvent(this);
      for (CommandStackListener l : listeners) {
        l.fire(event);
      }
    }
  }

  @Override
  public void execute(Command command) {
    command.execute();
    undo.push(command);
    redo.clear();
    fire();
  }

  @Override
  public boolean canUndo() {
    return !undo.isEmpty();
  }

  @Override
  public boolean canRedo() {
    return !redo.isEmpty();
  }

  @Override
  public void undo() {
    if (!undo.isEmpty()) {
      Command c = undo.pop();
      c.undo();
      redo.push(c);
      fire();
    }
  }

  @Override
  public void redo() {
    if (!redo.isEmpty()) {
      Command c = redo.pop();
      c.redo();
      undo.push(c);
      fire();
    }
  }

  @Override
  public void flush() {
    undo.clear();
    redo.clear();
    fire();
  }
}
