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
public class AuthorCaretTracker implements AuthorCaretListener,
    ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener {

  /**
   * The events a tracker listens for by default: caret, content and selection changes.
   */
  public static final int LISTENER_FLAGS = 7;

  /**
   * <code>true</code> while the listener itself updates the selection.
   */
  private volatile boolean selectionUpdating;

  /**
   * <code>true</code> while the events are not to be handled.
   */
  private volatile boolean locked;

  /**
   * @param updating <code>true</code> while the listener itself updates the selection.
   */
  public void setSelectionUpdating(boolean updating) {
    this.selectionUpdating = updating;
  }

  /**
   * @return <code>true</code> while the listener itself updates the selection.
   */
  public boolean isSelectionUpdating() {
    return selectionUpdating;
  }

  /**
   * @param locked <code>true</code> while the events are not to be handled.
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  /**
   * @return <code>true</code> while the events are not to be handled.
   */
  public boolean isLocked() {
    return locked;
  }

  /**
   * A node changed; subclasses override it.
   *
   * @param node The node.
   * @param event The document event, null when the node was only updated.
   */
  public void nodeChanged(ro.sync.ecss.dom.AuthorElement2 node, ro.sync.ecss.extensions.api.AuthorDocumentEvent event) {
  }

  /**
   * @param node A node of the content.
   * @return <code>true</code> when the changes of the node are handled; all by default.
   */
  protected boolean acceptNode(ro.sync.ecss.nodes.ContentNode node) {
    return true;
  }

  /**
   * The document was replaced; subclasses override it.
   *
   * @param oldNode The old document node, may be null.
   * @param newNode The new document node, may be null.
   */
  public void documentReplaced(ro.sync.ecss.dom.AuthorDocumentNode oldNode, ro.sync.ecss.dom.AuthorDocumentNode newNode) {
  }

  @Override
  public void highlightAdded(ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlight highlight) {
  }

  @Override
  public void highlightRemoved(ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlight highlight) {
  }

  @Override
  public void highlightUpdated(ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlight highlight) {
  }

  @Override
  public void highlightsChanged() {
  }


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
