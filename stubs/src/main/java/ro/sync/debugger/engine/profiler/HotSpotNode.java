// Stand-in for the absent core library: a node of the profiler's hot spots tree.
package ro.sync.debugger.engine.profiler;

/**
 * A hot spot: an instruction with its time and call count, and the nodes under it.
 * The label, node type and tree structure are those of an {@link InvocationNode}.
 */
public class HotSpotNode extends InvocationNode {
  private final long time;
  private final int callCount;
  private final boolean statistics;
  private final ProfileInfo profileInfo;

  public HotSpotNode(String label, int nodeType, long time, int callCount, boolean statistics,
      ProfileInfo profileInfo) {
    super(label, nodeType);
    this.time = time;
    this.callCount = callCount;
    this.statistics = statistics;
    this.profileInfo = profileInfo;
  }

  public String getLabel(boolean showInvocationCount, boolean showInherentTime, boolean percentageAbsolute) {
    return super.getLabel(false, showInherentTime, showInvocationCount, percentageAbsolute);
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
}
