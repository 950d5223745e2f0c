// Stand-in for the absent core library: the placeholder shown while children are fetched.
package ro.sync.db.tree;

/** The placeholder shown while children are fetched. */
public class LoadingNode extends GenericNode {
  /** @param text The text shown. */
  public LoadingNode(String text) {
    super(text);
  }
}
