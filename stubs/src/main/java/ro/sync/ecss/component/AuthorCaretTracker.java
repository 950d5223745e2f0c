// Stand-in for the absent core library: a listener that follows the caret and the document of the visual editor.
package ro.sync.ecss.component;

import ro.sync.ecss.controller.AuthorDocumentControllerImpl;
import ro.sync.ecss.css.AuthorStyleSheet;
import ro.sync.ecss.dom.AuthorDocumentModel;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.AuthorCaretListener;

/**
 * Follows the caret, the document model and the style sheet. Subclasses override the handlers.
 */
public class AuthorCaretTracker implements AuthorCaretListener {

  /** The default delay, in milliseconds. */
  public static final int DEFAULT_DELAY = 500;

  /** The delay settings the tracker was given. */
  private final Object delayAdapter;

  /** The document controller. */
  private final AuthorDocumentControllerImpl controller;

  /** Whether selection changes are handled. */
  private boolean handleSelectionChanges = true;

  /** Whether content changes are handled. */
  private boolean handleContentChanges = true;

  /**
   * @param delayAdapter The delay settings.
   * @param controller The document controller.
   */
  public AuthorCaretTracker(Object delayAdapter, AuthorDocumentControllerImpl controller) {
    this.delayAdapter = delayAdapter;
    this.controller = controller;
  }

  /** @return The delay settings. */
  public Object getDelayAdapter() {
    return delayAdapter;
  }

  /** @return The document controller. */
  public AuthorDocumentControllerImpl getController() {
    return controller;
  }

  /** @param handle Whether selection changes are handled. */
  public void setHandleSelectionChanges(boolean handle) {
    this.handleSelectionChanges = handle;
  }

  /** @return Whether selection changes are handled. */
  public boolean isHandleSelectionChanges() {
    return handleSelectionChanges;
  }

  /** @param handle Whether content changes are handled. */
  public void setHandleContentChanges(boolean handle) {
    this.handleContentChanges = handle;
  }

  /** @return Whether content changes are handled. */
  public boolean isHandleContentChanges() {
    return handleContentChanges;
  }

  /**
   * Tells the handler.
   *
   * @see ro.sync.ecss.extensions.api.AuthorCaretListener#caretMoved(ro.sync.ecss.extensions.api.AuthorCaretEvent)
   */
  @Override
  public void caretMoved(AuthorCaretEvent caretEvent) {
    handleCaretMoved(caretEvent);
  }

  /**
   * The caret moved.
   *
   * @param caretEvent The caret event.
   */
  public void handleCaretMoved(AuthorCaretEvent caretEvent) {
  }

  /**
   * The document model changed.
   *
   * @param model The new model.
   * @param oldModel The old model.
   */
  public void documentModelChanged(AuthorDocumentModel model, AuthorDocumentModel oldModel) {
  }

  /**
   * The style sheet changed.
   *
   * @param styleSheet The new style sheet.
   * @param oldStyleSheet The old style sheet.
   */
  public void styleSheetChanged(AuthorStyleSheet styleSheet, AuthorStyleSheet oldStyleSheet) {
  }
}
