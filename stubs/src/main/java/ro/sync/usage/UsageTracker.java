// Stand-in for the absent core library: tracker of feature usage, off unless enabled.
package ro.sync.usage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UsageTracker {
  private static final UsageTracker INSTANCE = new UsageTracker();
  private static boolean enabled;
  private final List<String> tracked = new CopyOnWriteArrayList<>();

  public static boolean isEnabled() {
    return enabled;
  }

  public static void setEnabled(boolean on) {
    enabled = on;
  }

  public static UsageTracker getInstance() {
    return INSTANCE;
  }

  public void track(String event) {
    if (enabled) {
      tracked.add(event);
    }
  }
}
