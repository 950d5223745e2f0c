// Stand-in for the absent core library: tells the profiler exporter which nodes are expanded and gives the data.
package ro.sync.debugger.engine.profiler;

import java.util.List;

/**
 * Gives the expansion state of the shown profiling tree and its data.
 */
public interface ExpansionStateProvider {

  /**
   * @param path The path of nodes from the root.
   * @return <code>true</code> if the last node of the path is expanded.
   */
  boolean isExpanded(List path);

  /**
   * @return The profiling data.
   */
  Object getData();
}
