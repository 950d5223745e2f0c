// Stand-in for the absent core library: told when a command stack changes.
package ro.sync.emf.common.command;

import java.util.EventObject;

public interface CommandStackListener {

  void commandStackChanged(EventObject event);
}
