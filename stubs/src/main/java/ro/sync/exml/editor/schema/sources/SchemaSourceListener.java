// Stand-in for the absent core library: told when the resolving status of schema sources changes.
package ro.sync.exml.editor.schema.sources;

import java.util.Set;

/**
 * Told when the resolving status of schema sources changes.
 */
public interface SchemaSourceListener {

  /**
   * @param components The components whose status changed.
   */
  void setSelectedComponents(Set components);
}
