// Stand-in for the absent core library: the summarized profiling data of a run, a tree of nodes.
package ro.sync.debugger.engine.profiler;

import javax.swing.tree.TreeNode;

/**
 * Profiling data: the root of a tree of profiler nodes.
 */
public interface ProfilingData extends TreeNode {
}
