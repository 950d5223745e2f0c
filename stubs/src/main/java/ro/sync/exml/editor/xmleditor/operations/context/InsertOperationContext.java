// Stand-in for the absent core library: where an insert operation puts its fragment.
package ro.sync.exml.editor.xmleditor.operations.context;

/**
 * Where an insert operation puts its fragment.
 */
public class InsertOperationContext {

  /** The node, given by an XPath. */
  private final XPathContextNodeInfo nodeInfo;
  /** More about the place, or <code>null</code>. */
  private final Object extraInfo;
  /** The place relative to the node. */
  private final RelativeInsertPosition position;

  /**
   * @param nodeInfo The node, given by an XPath.
   * @param extraInfo More about the place, or <code>null</code>.
   * @param position The place relative to the node.
   */
  public InsertOperationContext(XPathContextNodeInfo nodeInfo, Object extraInfo,
      RelativeInsertPosition position) {
    this.nodeInfo = nodeInfo;
    this.extraInfo = extraInfo;
    this.position = position;
  }

  /** @return The node, given by an XPath. */
  public XPathContextNodeInfo getNodeInfo() {
    return nodeInfo;
  }

  /** @return More about the place, or <code>null</code>. */
  public Object getExtraInfo() {
    return extraInfo;
  }

  /** @return The place relative to the node. */
  public RelativeInsertPosition getPosition() {
    return position;
  }
}
