// Stand-in for the absent core library: manager of the connections to XML databases.
package ro.sync.db.nxd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.debugger.DebugSessionListener;

public class NxdConnectionsManager {
  private static final NxdConnectionsManager INSTANCE = new NxdConnectionsManager();
  private final List<DebugSessionListener> listeners = new CopyOnWriteArrayList<>();
  private final List<Object> connections = new ArrayList<>();

  public static NxdConnectionsManager getInstance() {
    return INSTANCE;
  }

  /** @param listener Told when a debugging session starts on a connection. */
  public void addListener(DebugSessionListener listener) {
    listeners.add(listener);
  }

  public List<DebugSessionListener> getListeners() {
    return listeners;
  }

  /** Closes every open connection. */
  public void closeAllConnections() {
    connections.clear();
  }
}
