// Stand-in for the absent core library: an outline model whose items are document nodes.
package ro.sync.outline;

/**
 * An outline model whose items are document nodes.
 */
public interface OutlineNodesModel {

  /**
   * @return The root of the model.
   */
  Object getRoot();
}
