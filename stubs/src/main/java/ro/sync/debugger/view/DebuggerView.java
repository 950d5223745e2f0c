// Stand-in for the absent core library: a view of the debugger, named by its view ID.
package ro.sync.debugger.view;

/**
 * A view of the debugger.
 */
public interface DebuggerView {

  /**
   * The IDs of the debugger's views.
   */
  enum ViewId {
    PROFILER_HOT_SPOT_VIEW,
    PROFILER_INVOCATION_TREE_VIEW
  }
}
