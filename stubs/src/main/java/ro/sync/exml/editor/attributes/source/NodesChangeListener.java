// Stand-in for the absent core library: told when nodes shown by an attributes panel change.
package ro.sync.exml.editor.attributes.source;

import java.util.Set;

/**
 * Told of changed nodes.
 */
public interface NodesChangeListener {
  /** @param changedNodes The changed nodes. */
  void nodesChanged(Set changedNodes);
}
