// Stand-in for the absent core library: the profiling record of one instruction.
package ro.sync.debugger.engine.profiler;

import ro.sync.debugger.engine.model.ExecutionPoint;

/**
 * The profiling record of an instruction: where the instruction is.
 */
public class ProfileInfo {
  private final ExecutionPoint location;

  public ProfileInfo(ExecutionPoint location) {
    this.location = location;
  }

  public ExecutionPoint getLocation() {
    return location;
  }
}
