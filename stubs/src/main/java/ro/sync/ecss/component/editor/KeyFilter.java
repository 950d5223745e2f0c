// Stand-in for the absent core library: decides which typed characters an in-place text field takes.
package ro.sync.ecss.component.editor;

import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Accepts every character by default; keeps the context of the edited field.
 */
public class KeyFilter {

  /** The context of the edited field. */
  private AuthorInplaceContext context;

  /** @param context The context of the edited field. */
  public void setContext(AuthorInplaceContext context) {
    this.context = context;
  }

  /** @return The context of the edited field. */
  public AuthorInplaceContext getContext() {
    return context;
  }

  /**
   * @param ch A typed character.
   * @return Whether it is taken.
   */
  public boolean acceptChar(char ch) {
    return true;
  }

  /**
   * @param ch A character inserted by completion or paste.
   * @return Whether it is taken.
   */
  public boolean acceptInsertedChar(char ch) {
    return true;
  }
}
