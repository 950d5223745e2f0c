// Stand-in for the absent core library: the document controller of the visual editor.
package ro.sync.ecss.controller;

import ro.sync.ecss.dom.NodeChangeListener;

import ro.sync.ecss.extensions.api.SelectionInterpretationMode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.sync.ecss.component.AuthorCaretTracker;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.AuthorDocumentController;

/**
 * The document controller: keeps the internal listeners of the document.
 */
public class AuthorDocumentControllerImpl extends ro.sync.ecss.g.i implements AuthorDocumentController {

  /** The internal listeners. */
  private final List<AuthorCaretTracker> internalListeners = new ArrayList<>();

  /**
   * @param listener The listener to add.
   */
  public void addInternalListener(AuthorCaretTracker listener) {
    internalListeners.add(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeInternalListener(AuthorCaretTracker listener) {
    internalListeners.remove(listener);
  }

  /**
   * The stand-in holds no document, so no element is at any offset.
   *
   * @param offset The offset.
   * @return The element at the offset, null here.
   * @throws BadLocationException Never here.
   */
  public AuthorElement2 getNodeAtOffset(int offset) throws BadLocationException {
    return null;
  }

  /** The change tracking state. */
  private final ReviewController reviewController = new ReviewController();

  /** Depth of the open compound edits. */
  private int compoundDepth;

  /** Starts a group of edits undone together. */
  public void beginCompoundEdit() {
    compoundDepth++;
  }

  /** Ends a group of edits. */
  public void endCompoundEdit() {
    if (compoundDepth > 0) {
      compoundDepth--;
    }
  }

  /** @return the change tracking state. */
  public ReviewController getReviewController() {
    return reviewController;
  }

  /**
   * Records the selection before and after an edit, for undo and redo.
   * @param beforeMark mark before, or null.
   * @param beforeCaret caret before, or -1.
   * @param beforeMode mode before, or null.
   * @param afterMark mark after, or null.
   * @param afterCaret caret after, or -1.
   * @param afterMode mode after, or null.
   */
  public void markSelection(Integer beforeMark, int beforeCaret, SelectionInterpretationMode beforeMode,
      Integer afterMark, int afterCaret, SelectionInterpretationMode afterMode) {
  }

  /** The node change listeners. */
  private final List<NodeChangeListener> nodeChangeListeners = new ArrayList<>();

  /** @param l told when elements change. */
  public void addNodeChangeListener(NodeChangeListener l) {
    nodeChangeListeners.add(l);
  }

  /** @param l the listener to remove. */
  public void removeNodeChangeListener(NodeChangeListener l) {
    nodeChangeListeners.remove(l);
  }
}
