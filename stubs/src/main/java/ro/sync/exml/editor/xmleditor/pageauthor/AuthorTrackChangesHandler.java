// Stand-in for the absent core library: switches change tracking of a visual editor viewport.
package ro.sync.exml.editor.xmleditor.pageauthor;

import ro.sync.ecss.component.AuthorViewport;

/**
 * Switches change tracking.
 */
public class AuthorTrackChangesHandler {
  /** The viewport. */
  private final AuthorViewport viewport;
  /** Changes are tracked. */
  private boolean trackChanges;

  /** @param viewport The viewport. */
  public AuthorTrackChangesHandler(AuthorViewport viewport) {
    this.viewport = viewport;
  }

  /** Switches change tracking on or off. */
  public void toggleTrackChanges() {
    trackChanges = !trackChanges;
  }

  /** @return Changes are tracked. */
  public boolean isTrackingChanges() {
    return trackChanges;
  }

  /** @return The viewport. */
  public AuthorViewport getViewport() {
    return viewport;
  }
}
