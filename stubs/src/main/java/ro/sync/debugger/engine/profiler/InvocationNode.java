// Stand-in for the absent core library: a node of the profiler's invocation tree.
package ro.sync.debugger.engine.profiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * A node of the invocation tree and the nodes it invoked.
 */
public class InvocationNode implements TreeNode {
  private final String label;
  private final int nodeType;
  private InvocationNode parent;
  private final List<InvocationNode> children = new ArrayList<>();

  public InvocationNode(String label, int nodeType) {
    this.label = label;
    this.nodeType = nodeType;
  }

  public String getLabel(boolean showTime, boolean showInherentTime, boolean showInvocationCount,
      boolean percentageAbsolute) {
    return label;
  }

  public int getNodeType() {
    return nodeType;
  }

  @Override
  public TreeNode getChildAt(int childIndex) {
    return children.get(childIndex);
  }

  @Override
  public int getChildCount() {
    return children.size();
  }

  @Override
  public TreeNode getParent() {
    return parent;
  }

  @Override
  public int getIndex(TreeNode node) {
    return children.indexOf(node);
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public boolean isLeaf() {
    return children.isEmpty();
  }

  @Override
  public Enumeration<? extends TreeNode> children() {
    return Collections.enumeration(children);
  }

  @Override
  public String toString() {
    return label;
  }
}
