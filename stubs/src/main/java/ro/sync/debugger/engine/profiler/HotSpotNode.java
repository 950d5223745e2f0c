// Stand-in for the absent core library: a node of the profiler's hot spots tree.
package ro.sync.debugger.engine.profiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * A hot spot: an instruction with its time and call count, and the nodes under it.
 */
public class HotSpotNode implements TreeNode {
  private final String label;
  private final int nodeType;
  private final long time;
  private final int callCount;
  private final boolean statistics;
  private final ProfileInfo profileInfo;
  private HotSpotNode parent;
  private final List<HotSpotNode> children = new ArrayList<>();

  public HotSpotNode(String label, int nodeType, long time, int callCount, boolean statistics,
      ProfileInfo profileInfo) {
    this.label = label;
    this.nodeType = nodeType;
    this.time = time;
    this.callCount = callCount;
    this.statistics = statistics;
    this.profileInfo = profileInfo;
  }

  public String getLabel(boolean showInvocationCount, boolean showInherentTime, boolean percentageAbsolute) {
    return label;
  }

  public int getNodeType() {
    return nodeType;
  }

  public long getTime() {
    return time;
  }

  public int getCallCount() {
    return callCount;
  }

  public boolean hasStatistics() {
    return statistics;
  }

  public ProfileInfo getProfileInfo() {
    return profileInfo;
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
