// Stand-in for the absent core library: the base of the Author page seen through the workspace API.
package ro.sync.exml.workspace.impl.editor.page.author;

import ro.sync.ecss.component.IAuthorViewport;
import ro.sync.exml.editor.RefreshSupport;
import ro.sync.exml.editor.xmleditor.pageauthor.AuthorPageContext;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;

/**
 * The Author page API base: the page's editing state is its viewport's.
 */
public abstract class AuthorEditorPageBase implements ro.sync.exml.workspace.api.editor.page.author.WSAuthorEditorPage {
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

  /** @return The viewport, when it is the visual editor's own one. */
  private ro.sync.ecss.component.AuthorViewport authorViewport() {
    return viewport instanceof ro.sync.ecss.component.AuthorViewport ? (ro.sync.ecss.component.AuthorViewport) viewport : null;
  }

  @Override
  public void setEditable(boolean editable) {
    if (authorViewport() != null) {
      authorViewport().setEditable(editable);
    }
  }

  @Override
  public boolean isEditable() {
    return authorViewport() != null && authorViewport().isEditable();
  }

  @Override
  public void requestFocus() {
    if (authorViewport() != null) {
      authorViewport().focusContent();
    }
  }

  @Override
  public boolean hasFocus() {
    return authorViewport() != null && authorViewport().isFocused();
  }

  @Override
  public void setReadOnly(String reason) {
    setEditable(false);
  }

  @Override
  public void setReadOnly(ro.sync.exml.workspace.api.editor.ReadOnlyReason reason) {
    setEditable(false);
  }
}
