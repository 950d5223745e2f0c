// Stand-in for the absent core library: a node of the invocation tree that links to another node.
package ro.sync.debugger.engine.profiler;

/**
 * A link to another node of the invocation tree.
 */
public class LinkNode extends InvocationNode {

  public LinkNode(String label, int nodeType) {
    super(label, nodeType);
  }
}
