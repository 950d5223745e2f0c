// Stand-in for the absent core library: the change tracking context of the document being loaded on this thread.
package ro.sync.ecss.changetracking;

/**
 * The change tracking context of the current thread.
 */
public class ChangeTrackingContext {
  /** The context of the current thread. */
  private static final ThreadLocal<Object> CURRENT = new ThreadLocal<>();

  /** @param context The context, null to clear. */
  public static void setCurrent(Object context) {
    if (context == null) {
      CURRENT.remove();
    } else {
      CURRENT.set(context);
    }
  }

  /** @return The context of the current thread. */
  public static Object getCurrent() {
    return CURRENT.get();
  }
}
