// Stand-in for the absent core library: an empty NodeChangeListener to subclass.
package ro.sync.ecss.dom;

/**
 * Does nothing on changes; subclasses override what they need.
 */
public class NodeChangeAdapter implements NodeChangeListener {
  @Override
  public void elementChanged(AuthorElement2 node) {
    nodeChanged(new NodeChangeEvent(node));
  }

  /**
   * Called for every element change, unless elementChanged is overridden.
   *
   * @param event The change.
   */
  public void nodeChanged(NodeChangeEvent event) {
  }
}
