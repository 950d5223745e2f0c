// Stand-in for the absent core library: a change of a schema command stack, with the command that made it.
package ro.sync.xsd.command;

import java.util.EventObject;
import ro.sync.emf.common.command.Command;

public class SchemaCommandStackEvent extends EventObject {

  public final Command command;

  public SchemaCommandStackEvent(SchemaCommandStack source, Command command) {
    super(source);
    this.command = command;
  }
}
