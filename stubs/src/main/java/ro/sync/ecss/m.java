// Stand-in for the absent core library: access to a visual editor from the core's helpers (obfuscated core type).
package ro.sync.ecss;

import ro.sync.ecss.component.kc;

/**
 * Access to a visual editor.
 */
public interface m {
  /** @return the viewport. */
  kc getAuthorViewport();

  /** @param component the component to focus. */
  void requestFocusFor(Object component);
}
