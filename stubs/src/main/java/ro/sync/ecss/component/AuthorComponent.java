// Stand-in for the absent core library: the Author editing component, as the attribute panels see it.
package ro.sync.ecss.component;

import ro.sync.ecss.contentcompletion.CCManager;

/**
 * The Author component: gives its content completion manager.
 */
public interface AuthorComponent {
  /** @return The content completion manager, null when none. */
  CCManager getCCManager();
}
