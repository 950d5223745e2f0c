// Stand-in for the absent core library: an invocation of an instruction in the profiler's invocation tree.
package ro.sync.debugger.engine.profiler;

/**
 * An invocation of an instruction.
 */
public class InvocationTreeNode extends InvocationNode {
  private final ProfileInfo profileInfo;

  public InvocationTreeNode(String label, int nodeType, ProfileInfo profileInfo) {
    super(label, nodeType);
    this.profileInfo = profileInfo;
  }

  public ProfileInfo getProfileInfo() {
    return profileInfo;
  }
}
