// Stand-in for the absent core library: keys of versioned options.
package ro.sync.exml.options;

public class VersionedOptionTags {
  public static final String LAST_ECLIPSE_VERSION_CHECKED = "last.eclipse.version.checked";
  public static final String SHOW_PURCHASE_REMINDER = "show.purchase.reminder";
  public static final String APPLICATION_RUNNING = "application.running";
}
