// Stand-in for the absent core library: formats a profiled time.
package ro.sync.debugger.engine.profiler;

/**
 * Time formatting.
 */
public class TimeFormat {

  /**
   * @param time The time, in milliseconds.
   * @return The time followed by "ms".
   */
  public static String format(long time) {
    return time + " ms";
  }
}
