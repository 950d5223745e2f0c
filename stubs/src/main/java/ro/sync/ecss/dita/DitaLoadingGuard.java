// Stand-in for the absent core library: marks the current thread as loading a document (nesting counted).
package ro.sync.ecss.dita;

/**
 * Marks the current thread as loading.
 */
public class DitaLoadingGuard {
  /** The nesting depth of the current thread. */
  private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

  /** Enters a load. */
  public static void enter() {
    DEPTH.get()[0]++;
  }

  /** Leaves a load. */
  public static void exit() {
    int[] d = DEPTH.get();
    if (d[0] > 0) {
      d[0]--;
    }
  }

  /** @return <code>true</code> while a load runs on this thread. */
  public static boolean isLoading() {
    return DEPTH.get()[0] > 0;
  }
}
