// Stand-in for the absent core library: the source of the nodes an attributes panel shows.
package ro.sync.exml.editor.attributes.source;

/**
 * Source of nodes; tells its listeners when nodes change.
 */
public interface AttributesDataSource {
  /** @param listener Told when nodes change. */
  void addNodesChangeListener(NodesChangeListener listener);
}
