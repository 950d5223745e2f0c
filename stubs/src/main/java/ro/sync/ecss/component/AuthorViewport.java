// Stand-in for the absent core library: the component that shows and edits a document in the visual editor.
package ro.sync.ecss.component;

import java.util.ArrayList;
import java.util.List;

import ro.sync.ecss.controller.AuthorDocumentControllerImpl;
import ro.sync.ecss.css.AuthorStyleSheet;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.AuthorCaretListener;

/**
 * The visual editor's view of a document.
 */
public class AuthorViewport {

  /** The caret listeners. */
  private final List<AuthorCaretListener> caretListeners = new ArrayList<>();

  /** The style sheet. */
  private AuthorStyleSheet styleSheet;

  /** The document controller. */
  private AuthorDocumentControllerImpl controller;

  /** The access to the editor's services. */
  private AuthorAccess authorAccess;

  /** The caret offset. */
  private int caretOffset;

  /** @return The style sheet. */
  public AuthorStyleSheet getStyleSheet() {
    return styleSheet;
  }

  /** @return The document controller. */
  public AuthorDocumentControllerImpl getController() {
    return controller;
  }

  /** @return The access to the editor's services. */
  public AuthorAccess getAuthorAccess() {
    return authorAccess;
  }

  /** @return The caret offset. */
  public int getCaretOffset() {
    return caretOffset;
  }

  /** @param listener The caret listener to add. */
  public void addCaretListener(AuthorCaretListener listener) {
    caretListeners.add(listener);
  }

  /** @param listener The caret listener to remove. */
  public void removeCaretListener(AuthorCaretListener listener) {
    caretListeners.remove(listener);
  }
}
