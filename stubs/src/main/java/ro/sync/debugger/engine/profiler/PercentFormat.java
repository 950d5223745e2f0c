// Stand-in for the absent core library: formats a part of a total as a percentage.
package ro.sync.debugger.engine.profiler;

/**
 * Percentage formatting.
 */
public class PercentFormat {

  /**
   * @param part The part.
   * @param total The total.
   * @return The percentage of the part, with one decimal; "0" for a total of 0.
   */
  public static String format(long part, long total) {
    return total == 0 ? "0" : String.format(java.util.Locale.ROOT, "%.1f", part * 100.0 / total);
  }
}
