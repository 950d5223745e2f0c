// Stand-in for the absent core library: the component that shows and edits a document in the visual editor.
package ro.sync.ecss.component;

import ro.sync.ecss.highlight.NonPersistentHighlighter;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import ro.sync.ecss.AuthorComponentHost;
import ro.sync.ecss.extensions.api.SelectionInterpretationMode;
import ro.sync.ecss.layout.ModelPosition;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.ecss.dom.AuthorElement2;

import java.util.ArrayList;
import java.util.List;

import ro.sync.ecss.controller.AuthorDocumentControllerImpl;
import ro.sync.ecss.css.AuthorStyleSheet;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.AuthorCaretListener;

/**
 * The visual editor's view of a document.
 */
public class AuthorViewport extends kc implements IAuthorViewport {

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
  @Override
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
  @Override
  public void addCaretListener(AuthorCaretListener listener) {
    caretListeners.add(listener);
  }

  /** @param listener The caret listener to remove. */
  public void removeCaretListener(AuthorCaretListener listener) {
    caretListeners.remove(listener);
  }

  /** The widget that hosts this viewport. */
  private AuthorComponentHost host;

  /** The selection. */
  private final AuthorSelectionModel selectionModel = new AuthorSelectionModel();

  /** The caret info request listeners. */
  private final List<CaretInfoRequestListener> caretInfoRequestListeners = new ArrayList<>();

  /** The fully selected node. */
  private AuthorElement2 fullySelectedNode;

  /** @return the host widget. */
  public AuthorComponentHost getHost() {
    return host;
  }

  /** @param host the host widget. */
  public void setHost(AuthorComponentHost host) {
    this.host = host;
  }

  /** @return the selection model. */
  public AuthorSelectionModel getSelectionModel() {
    return selectionModel;
  }

  /** @return the selection start. */
  public int getSelectionStart() {
    return Math.min(selectionModel.getMarkOffset(), caretOffset);
  }

  /** @return the selection end. */
  public int getSelectionEnd() {
    return Math.max(selectionModel.getMarkOffset(), caretOffset);
  }

  /** @return the selected text; empty without a document. */
  @Override
  public String getSelectedText() {
    return "";
  }

  /**
   * @param offset the offset.
   * @return true if it is inside the selection.
   */
  public boolean isInSelection(int offset) {
    return getSelectionStart() < getSelectionEnd() && offset >= getSelectionStart() && offset < getSelectionEnd();
  }

  /**
   * Moves the caret, dropping the selection.
   * @param offset the new caret offset.
   */
  @Override
  public void moveTo(int offset) {
    caretOffset = offset;
    selectionModel.setMarkOffset(offset);
  }

  /**
   * @param offset the caret offset.
   * @param select extend the selection.
   */
  public void setCaretPosition(int offset, boolean select) {
    caretOffset = offset;
    if (!select) {
      selectionModel.setMarkOffset(offset);
    }
  }

  /**
   * @param offset a document offset.
   * @return its rectangle in the view; without a layout an empty one.
   */
  public Rectangle modelToView(int offset) {
    return new Rectangle(0, 0, 1, 0);
  }

  /**
   * @param x view x.
   * @param y view y.
   * @return the model position; without a layout the caret.
   */
  public ModelPosition viewToModel(int x, int y) {
    return new ModelPosition(caretOffset);
  }

  /**
   * @return the selected content to transfer, null when nothing is selected.
   * @throws BadLocationException on bad offsets.
   */
  public AuthorTransferredObject getTransferredObject() throws BadLocationException {
    return getSelectionStart() < getSelectionEnd() ? new AuthorTransferredObject(getSelectedText()) : null;
  }

  /** Fixes the offsets of the dragged content. */
  public void computeDragOffsets() {
  }

  /** Paints the selection in the content highlight colour. */
  public void switchSelectionColorToContentHighlightColor() {
  }

  /**
   * Ends a drag.
   * @param performed the drop happened.
   * @param move the content moved.
   * @param selectionRanges the dragged ranges.
   * @param mode the selection mode at the start.
   * @param dragStartOffset the caret offset at the start.
   */
  public void finishDrag(boolean performed, boolean move, List<Position[]> selectionRanges,
      SelectionInterpretationMode mode, int dragStartOffset) {
  }

  /** @param l the listener to add. */
  public void addCaretInfoRequestListener(CaretInfoRequestListener l) {
    caretInfoRequestListeners.add(l);
  }

  /**
   * Asks the listeners to show caret information.
   * @param offset the offset.
   */
  public void requestCaretInfo(int offset) {
    for (CaretInfoRequestListener l : caretInfoRequestListeners) {
      l.caretInfoRequested(offset);
    }
  }

  /** @return the viewport that has focus, this one when it is focused (here: this). */
  public AuthorViewport getActiveViewport() {
    return this;
  }

  /** @return the fully selected node, or null. */
  public AuthorElement2 getFullySelectedNode() {
    return fullySelectedNode;
  }

  /**
   * Selects a node.
   * @param node the node.
   * @param fully select it fully.
   */
  public void selectNode(AuthorElement2 node, boolean fully) {
    fullySelectedNode = node;
  }

  /** The view mode. */
  private int viewMode;

  /** The environment of the host. */
  private Object environment;

  /** <code>true</code> when the viewport is active. */
  private boolean active;

  /** The vertical scroll position, in pixels. */
  private int verticalScrollPosition;

  /** @param viewMode The view mode. */
  public void setViewMode(int viewMode) {
    this.viewMode = viewMode;
  }

  /** @param environment The environment of the host. */
  public void setEnvironment(Object environment) {
    this.environment = environment;
  }

  /** @return The display mode of the tags, the view mode given. */
  public int getDisplayMode() {
    return viewMode;
  }

  /** @return The tags display mode, the view mode given. */
  public int getTagsMode() {
    return viewMode;
  }

  /** @return The document shown; none in the stand-in. */
  public Object getAuthorDocument() {
    return null;
  }

  /** @return The styles of the document; none in the stand-in. */
  public Object getStyles() {
    return null;
  }

  /** @return The access to the editor's services. */
  public Object getAccess() {
    return authorAccess;
  }

  /** @return The editing context; none in the stand-in. */
  public Object getEditingContext() {
    return null;
  }

  /** @return The extensions bundle of the document type; none in the stand-in. */
  public Object getAuthorExtensionsBundle() {
    return null;
  }

  /** @param active <code>true</code> when the viewport is active. */
  public void setActive(boolean active) {
    this.active = active;
  }

  /** @param position The vertical scroll position, in pixels. */
  public void setVerticalScrollPosition(int position) {
    this.verticalScrollPosition = position;
  }

  /** Selects the whole document; the stand-in has no document, so the selection is left as is. */
  public void selectAll() {
    // No document to select.
  }

  /**
   * @return the height in pixels kept free at the bottom of the view (for the horizontal scroll
   *         bar and the status strip); none without a host.
   */
  public int lzo() {
    return 0;
  }

  /** The non-persistent highlights. */
  private final NonPersistentHighlighter nonPersistentHighlighter = new NonPersistentHighlighter();

  @Override
  public void moveTo(int offset, boolean select) {
    setCaretPosition(offset, select);
  }

  @Override
  public NonPersistentHighlighter getNonPersistentHighlighter() {
    return nonPersistentHighlighter;
  }
}
