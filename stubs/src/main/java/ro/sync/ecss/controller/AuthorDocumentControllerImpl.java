// Stand-in for the absent core library: the document controller of the visual editor.
package ro.sync.ecss.controller;

import ro.sync.ecss.dom.DocumentNode;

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
public class AuthorDocumentControllerImpl extends DocumentControllerImpl implements AuthorDocumentController,
    ro.sync.ecss.host.HostProvider {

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
   * @param listener Told of the document changes, like an internal listener.
   */
  public void addAuthorListener(AuthorCaretTracker listener) {
    addInternalListener(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeAuthorListener(AuthorCaretTracker listener) {
    removeInternalListener(listener);
  }

  /**
   * The nodes to select for a range of the document: the element at the start of the range.
   *
   * @param start The start offset.
   * @param end The end offset.
   * @return The nodes; the stand-in knows at most the one at the start.
   * @throws BadLocationException When an offset is outside the document.
   */
  public List<AuthorElement2> getNodesToSelect(int start, int end) throws BadLocationException {
    List<AuthorElement2> nodes = new ArrayList<>();
    AuthorElement2 node = getNodeAtOffset(start);
    if (node != null) {
      nodes.add(node);
    }
    return nodes;
  }

  /**
   * @param offset The offset.
   * @return The innermost element whose tags enclose the offset, the document node when none does.
   * @throws BadLocationException When the offset is outside the document.
   */
  public AuthorElement2 getNodeAtOffset(int offset) throws BadLocationException {
    if (offset < 0 || offset > documentNode.getLength()) {
      throw new BadLocationException("Offset outside the document", offset);
    }
    AuthorElement2 node = documentNode;
    boolean deeper = true;
    while (deeper) {
      deeper = false;
      for (ro.sync.ecss.extensions.api.node.AuthorNode child : node.getContentNodes()) {
        ro.sync.ecss.dom.ElementNode element = (ro.sync.ecss.dom.ElementNode) child;
        if (element.getStartOffset() < offset && offset < element.getEndOffset()) {
          node = element;
          deeper = true;
          break;
        }
      }
    }
    return node;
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

  /** The document node. */
  private final ro.sync.ecss.dom.AuthorDocumentNode documentNode = new ro.sync.ecss.dom.AuthorDocumentNode();

  /** @return the document node. */
  public ro.sync.ecss.dom.AuthorDocumentNode getDocumentNode() {
    return documentNode;
  }

  /**
   * Inserts text.
   * @param offset the offset.
   * @param text the text.
   */
  public void insertText(int offset, String text) {
    try {
      documentNode.getContent().insertString(offset, text);
    } catch (BadLocationException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    fireFragmentInserted(offset, text.length());
  }

  /**
   * Tells the structure listeners that text was inserted.
   * @param offset the offset.
   * @param length the length inserted.
   */
  private void fireFragmentInserted(int offset, int length) {
    ro.sync.ecss.dom.DocumentFragmentChange change = new ro.sync.ecss.dom.DocumentFragmentChange(offset, length);
    for (ro.sync.ecss.dom.DocumentStructureListener l : new ArrayList<>(structureListeners)) {
      l.fragmentInserted(change);
    }
  }

  /**
   * Tells the structure listeners that text was deleted.
   * @param offset the offset.
   * @param length the length deleted.
   */
  private void fireFragmentDeleted(int offset, int length) {
    ro.sync.ecss.dom.DocumentFragmentChange change = new ro.sync.ecss.dom.DocumentFragmentChange(offset, length);
    for (ro.sync.ecss.dom.DocumentStructureListener l : new ArrayList<>(structureListeners)) {
      l.fragmentDeleted(change);
    }
  }

  /**
   * Tells the internal listeners that the document was loaded again and, when it changed, the
   * style sheet.
   * @param styleSheet the style sheet of the document.
   * @param oldStyleSheet the style sheet before.
   */
  public void fireDocumentLoaded(ro.sync.ecss.css.AuthorStyleSheet styleSheet, ro.sync.ecss.css.AuthorStyleSheet oldStyleSheet) {
    for (AuthorCaretTracker l : new ArrayList<>(internalListeners)) {
      l.documentReplaced(documentNode, documentNode);
      if (styleSheet != oldStyleSheet) {
        l.styleSheetChanged(styleSheet, oldStyleSheet);
      }
    }
  }

  /**
   * Replaces text.
   * @param offset the offset.
   * @param length the length replaced.
   * @param text the new text.
   */
  public void replaceText(int offset, int length, String text) {
    try {
      documentNode.getContent().remove(offset, length);
      documentNode.getContent().insertString(offset, text);
    } catch (BadLocationException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    fireFragmentDeleted(offset, length);
    fireFragmentInserted(offset, text.length());
  }

  /** The structure listeners. */
  private final List<ro.sync.ecss.dom.DocumentStructureListener> structureListeners = new ArrayList<>();

  /** @param l The structure listener to add. */
  public void addDocumentStructureListener(ro.sync.ecss.dom.DocumentStructureListener l) {
    structureListeners.add(l);
  }

  /** @param l The structure listener to remove. */
  public void removeDocumentStructureListener(ro.sync.ecss.dom.DocumentStructureListener l) {
    structureListeners.remove(l);
  }

  @Override
  public ro.sync.ecss.extensions.api.node.AuthorDocument getAuthorDocumentNode() {
    return documentNode;
  }

  /**
   * @param offset The offset.
   * @return The element at the offset.
   * @throws BadLocationException on a bad offset.
   */
  public AuthorElement2 getElementAtOffset(int offset) throws BadLocationException {
    return getNodeAtOffset(offset);
  }

  /** Deletes the text in the range and tells the structure listeners. */
  @Override
  public boolean delete(int startOffset, int endOffset) {
    try {
      documentNode.getContent().remove(startOffset, endOffset - startOffset);
    } catch (BadLocationException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    fireFragmentDeleted(startOffset, endOffset - startOffset);
    return true;
  }

  /** Inserts the fragment (the stand-in model holds text only) and tells the structure listeners. */
  @Override
  public void insertXMLFragment(String xmlFragment, int offset) throws ro.sync.ecss.extensions.api.AuthorOperationException {
    try {
      documentNode.getContent().insertString(offset, xmlFragment);
    } catch (BadLocationException e) {
      throw new ro.sync.ecss.extensions.api.AuthorOperationException(e.getMessage());
    }
    fireFragmentInserted(offset, xmlFragment.length());
  }

  /** @return this controller, for the in-place editors. */
  @Override
  public Object getController() {
    return this;
  }

  /** The undo history of the document's edits. */
  private final javax.swing.undo.UndoManager undoManager = new javax.swing.undo.UndoManager();

  /** @return The undo history of the document's edits. */
  public javax.swing.undo.UndoManager getUndoManager() {
    return undoManager;
  }
}
