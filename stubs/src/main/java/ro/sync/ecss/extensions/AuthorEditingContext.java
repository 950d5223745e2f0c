// Stand-in for the absent core library: what a visual editor viewport needs from its host (track changes, resources, workspace).
package ro.sync.ecss.extensions;

import ro.sync.ecss.component.AuthorViewport;

/**
 * What a viewport needs from its host.
 */
public class AuthorEditingContext {
  /** The viewport. */
  private final AuthorViewport viewport;
  /** The track changes handler. */
  private final Object trackChangesHandler;
  /** The resources support. */
  private final Object resourcesSupport;
  /** The workspace support. */
  private final Object workspaceSupport;
  /** The page context. */
  private final Object pageContext;
  /** The editor access. */
  private final Object editorAccess;

  /**
   * @param viewport The viewport.
   * @param trackChangesHandler The track changes handler.
   * @param resourcesSupport The resources support.
   * @param workspaceSupport The workspace support.
   * @param pageContext The page context.
   * @param editorAccess The editor access.
   */
  public AuthorEditingContext(AuthorViewport viewport, Object trackChangesHandler, Object resourcesSupport,
      Object workspaceSupport, Object pageContext, Object editorAccess) {
    this.viewport = viewport;
    this.trackChangesHandler = trackChangesHandler;
    this.resourcesSupport = resourcesSupport;
    this.workspaceSupport = workspaceSupport;
    this.pageContext = pageContext;
    this.editorAccess = editorAccess;
  }

  /** @return The viewport. */
  public AuthorViewport getViewport() {
    return viewport;
  }

  /** @return The track changes handler. */
  public Object getTrackChangesHandler() {
    return trackChangesHandler;
  }

  /** @return The resources support. */
  public Object getResourcesSupport() {
    return resourcesSupport;
  }

  /** @return The workspace support. */
  public Object getWorkspaceSupport() {
    return workspaceSupport;
  }

  /** @return The page context. */
  public Object getPageContext() {
    return pageContext;
  }

  /** @return The editor access. */
  public Object getEditorAccess() {
    return editorAccess;
  }
}
