// Stand-in for the absent core library: keeps the resolving status of the sources of a schema.
package ro.sync.exml.editor.schema.sources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the resolving status of the sources of a schema's components and tells its listeners.
 */
public class SchemaSourceRegistry {

  /**
   * The listeners.
   */
  private final List<SchemaSourceListener> listeners = new CopyOnWriteArrayList<SchemaSourceListener>();

  /**
   * The statuses by component.
   */
  private final Map<Object, SchemaSourceStatus> statuses = new HashMap<Object, SchemaSourceStatus>();

  /**
   * @param listener Told of the status changes.
   */
  public void addSourceListener(SchemaSourceListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener No longer told of the status changes.
   */
  public void removeSourceListener(SchemaSourceListener listener) {
    listeners.remove(listener);
  }

  /**
   * @param component A component.
   * @return Its status, null when unknown.
   */
  public SchemaSourceStatus getSourceStatus(Object component) {
    return statuses.get(component);
  }
}
