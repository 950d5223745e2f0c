// Stand-in for the absent core library: an extension told when the visual editor activates or deactivates it.
package ro.sync.ecss.extensions.api;

/**
 * Told when the extension is activated or deactivated.
 */
public interface AuthorExtensionStateListener {
  /** @param authorAccess The access to the editor. */
  void activated(AuthorAccess authorAccess);

  /** @param authorAccess The access to the editor. */
  default void deactivated(AuthorAccess authorAccess) {
  }

  /** @return The description. */
  default String getDescription() {
    return "";
  }
}
