// Stand-in for the absent core library: base of the model commands.
package ro.sync.emf.common.command;

import java.util.Collection;
import java.util.Collections;

/**
 * Base of the model commands: redo runs execute again, the result is empty.
 */
public abstract class AbstractCommand implements Command {

  @Override
  public void redo() {
    execute();
  }

  @Override
  public Collection<?> getResult() {
    return Collections.emptyList();
  }
}
