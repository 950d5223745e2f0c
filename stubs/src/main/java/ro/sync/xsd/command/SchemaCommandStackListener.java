// Stand-in for the absent core library: listens to the changes of a schema command stack.
package ro.sync.xsd.command;

import java.util.EventObject;
import ro.sync.emf.common.command.CommandStackListener;

public abstract class SchemaCommandStackListener implements CommandStackListener {

  private final SchemaCommandStack stack;

  public SchemaCommandStackListener(SchemaCommandStack stack) {
    this.stack = stack;
  }

  public SchemaCommandStack getStack() {
    return stack;
  }

  protected abstract void onCommandStackChanged(SchemaCommandStackEvent event);

  @Override
  public void commandStackChanged(EventObject event) {
    onCommandStackChanged(event instanceof SchemaCommandStackEvent ? (SchemaCommandStackEvent) event
        : new SchemaCommandStackEvent(stack, null));
  }
}
