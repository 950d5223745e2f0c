// Stand-in for the absent core library: told when the status of some nodes of a document changes.
package ro.sync.exml.editor.nodes.status;

import java.util.Set;

/**
 * Told when the status of some nodes of a document changes.
 */
public interface NodeStatusListener {

  /**
   * @param nodes The nodes whose status changed.
   */
  void nodesChanged(Set nodes);
}
