// Stand-in for the absent core library: the invocation tree of a profiled run.
package ro.sync.debugger.engine.profiler;

/**
 * The root of the invocation tree.
 */
public class InvocationTree extends InvocationNode implements ProfilingData {

  public InvocationTree(String label) {
    super(label, -1);
  }
}
