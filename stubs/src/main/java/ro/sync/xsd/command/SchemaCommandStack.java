// Stand-in for the absent core library: the undoable command stack of a schema design page.
package ro.sync.xsd.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import ro.sync.emf.common.command.Command;
import ro.sync.emf.common.command.CommandStackListener;

public class SchemaCommandStack extends ro.sync.xsd.commands.SchemaCommandStack {

  private final List<CommandStackListener> listeners = new CopyOnWriteArrayList<>();

  private int compoundDepth;

  private Command last;

  private boolean readOnly;

  private Object schemaContext;

  @Override
  public void addCommandStackListener(CommandStackListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeCommandStackListener(CommandStackListener listener) {
    listeners.remove(listener);
  }

  private void fire(Command command) {
    if (compoundDepth == 0) {
      SchemaCommandStackEvent event = new SchemaCommandStackEvent(this, command);
      for (CommandStackListener l : listeners) {
        l.commandStackChanged(event);
      }
    }
  }

  @Override
  public void execute(Command command) {
    execute(command, true);
  }

  /** Runs a command and keeps it for undo; the listeners are told only if notify is true. */
  public void execute(Command command, boolean notify) {
    super.execute(command);
    last = command;
    if (notify) {
      fire(command);
    }
  }

  public void beginCompound() {
    compoundDepth++;
  }

  public void endCompound() {
    if (compoundDepth > 0 && --compoundDepth == 0) {
      fire(last);
    }
  }

  @Override
  public void undo() {
    super.undo();
    fire(null);
  }

  @Override
  public void redo() {
    super.redo();
    fire(null);
  }

  @Override
  public void flush() {
    super.flush();
    fire(null);
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setSchemaContext(Object schemaContext) {
    this.schemaContext = schemaContext;
  }

  public Object getSchemaContext() {
    return schemaContext;
  }
}
