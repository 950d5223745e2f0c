// Stand-in for the absent core library: a tree node that shows a message.
package ro.sync.db.tree;

/** A tree node that shows a message. */
public class MessageNode extends GenericNode {
  /** @param message The message. */
  public MessageNode(String message) {
    super(message);
  }
}
