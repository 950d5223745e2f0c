// Stand-in for the absent core library: the base of the Author page seen through the workspace API.
package ro.sync.exml.workspace.impl.editor.page.author;

import ro.sync.ecss.component.IAuthorViewport;
import ro.sync.exml.editor.RefreshSupport;
import ro.sync.exml.editor.xmleditor.pageauthor.AuthorPageContext;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;

/**
 * The Author page API base.
 */
public abstract class AuthorEditorPageBase {
  /** The viewport. */
  protected IAuthorViewport viewport;
  /** Refreshes the page. */
  protected final RefreshSupport refreshSupport;
  /** The actions. */
  protected final AuthorActionsProvider actionsProvider;
  /** The page context. */
  protected final AuthorPageContext pageContext;

  /**
   * @param viewport the viewport.
   * @param refreshSupport refreshes the page.
   * @param actionsProvider the actions.
   * @param pageContext the page context.
   */
  public AuthorEditorPageBase(IAuthorViewport viewport, RefreshSupport refreshSupport,
      AuthorActionsProvider actionsProvider, AuthorPageContext pageContext) {
    this.viewport = viewport;
    this.refreshSupport = refreshSupport;
    this.actionsProvider = actionsProvider;
    this.pageContext = pageContext;
  }

  /** Refreshes the page. */
  public void refresh() {
    if (refreshSupport != null) {
      refreshSupport.refresh();
    }
  }

  /** @return the editor of the page. */
  public abstract WSEditor getParentEditor();
}
