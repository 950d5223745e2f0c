// Stand-in for the absent core library: the totals of the last profiled run.
package ro.sync.debugger.engine.profiler;

/**
 * Totals of the last profiled run.
 */
public class ProfilingResults {
  private static long totalTime;

  public static long getTotalTime() {
    return totalTime;
  }
}
