// Stand-in for the absent core library: the document controller of the visual editor.
package ro.sync.ecss.controller;

import ro.sync.ecss.dom.DocumentNode;

import ro.sync.ecss.dom.NodeChangeListener;

import ro.sync.ecss.extensions.api.SelectionInterpretationMode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import ro.sync.ecss.component.AuthorCaretTracker;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.dom.ElementNode;
import ro.sync.ecss.extensions.api.AuthorDocumentController;

/**
 * The document controller: makes the edits of the document's text, records them for undo and
 * tells the listeners.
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

  /** The edits of the open compound edit, null when none is open. */
  private CompoundEdit compoundEdit;

  /** Starts a group of edits undone together. */
  public void beginCompoundEdit() {
    if (compoundDepth++ == 0) {
      compoundEdit = new CompoundEdit();
    }
  }

  /** Ends a group of edits: the outermost one enters the undo history when it made an edit. */
  public void endCompoundEdit() {
    if (compoundDepth > 0 && --compoundDepth == 0) {
      compoundEdit.end();
      if (compoundEdit.isSignificant()) {
        undoManager.addEdit(compoundEdit);
      }
      compoundEdit = null;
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
    edit(offset, 0, text);
  }

  /**
   * Replaces a range of the text and records the edit in the undo history, in the open compound
   * edit when there is one. An edit that changes nothing is not made.
   *
   * @param offset The offset.
   * @param length The length replaced.
   * @param text The new text.
   */
  private void edit(int offset, int length, String text) {
    String removed;
    try {
      removed = documentNode.getContent().getString(offset, length);
    } catch (BadLocationException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    if (!removed.equals(text)) {
      change(offset, length, text);
      UndoableEdit edit = new TextEdit(offset, removed, text);
      if (compoundEdit != null) {
        compoundEdit.addEdit(edit);
      } else {
        undoManager.addEdit(edit);
      }
    }
  }

  /**
   * Replaces a range of the text and tells the structure listeners, then the internal listeners,
   * for which the elements read again from the text replace those before.
   *
   * @param offset The offset.
   * @param length The length replaced.
   * @param text The new text.
   */
  private void change(int offset, int length, String text) {
    try {
      documentNode.getContent().remove(offset, length);
      documentNode.getContent().insertString(offset, text);
    } catch (BadLocationException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    if (length > 0) {
      fireFragmentDeleted(offset, length);
    }
    if (!text.isEmpty()) {
      fireFragmentInserted(offset, text.length());
    }
    for (AuthorCaretTracker l : new ArrayList<>(internalListeners)) {
      l.documentReplaced(documentNode, documentNode);
    }
  }

  /**
   * One replacement of text, undone by putting the text removed back.
   */
  private class TextEdit extends AbstractUndoableEdit {
    /** The offset. */
    private final int offset;
    /** The text removed. */
    private final String removed;
    /** The text inserted. */
    private final String inserted;

    /**
     * @param offset The offset.
     * @param removed The text removed.
     * @param inserted The text inserted.
     */
    TextEdit(int offset, String removed, String inserted) {
      this.offset = offset;
      this.removed = removed;
      this.inserted = inserted;
    }

    @Override
    public void undo() {
      super.undo();
      change(offset, inserted.length(), removed);
    }

    @Override
    public void redo() {
      super.redo();
      change(offset, removed.length(), inserted);
    }
  }

  /**
   * The start tag of an element at the start of the region: its attributes are group 1.
   */
  private static final Pattern START_TAG = Pattern.compile("<[^\\s/>]+((?:\\s+[^\\s=/>]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*/?>");

  /**
   * Sets, changes or removes an attribute in the start tag of an element, as one edit.
   *
   * @param name The attribute name.
   * @param value The value, null to remove the attribute.
   * @param element The element.
   */
  public void setAttribute(String name, String value, ElementNode element) {
    String text;
    try {
      text = documentNode.getContent().getString(0, documentNode.getLength());
    } catch (BadLocationException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
    Matcher tag = START_TAG.matcher(text).region(element.getStartOffset(), text.length());
    if (!tag.lookingAt()) {
      throw new IllegalArgumentException("No start tag at " + element.getStartOffset());
    }
    Matcher attribute = Pattern.compile("\\s+" + Pattern.quote(name) + "\\s*=\\s*(\"[^\"]*\"|'[^']*')")
        .matcher(text).region(tag.start(1), tag.end(1));
    String quoted = value == null ? null : "\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
    if (!attribute.find()) {
      if (quoted != null) {
        edit(tag.end(1), 0, " " + name + "=" + quoted);
      }
    } else if (quoted != null) {
      edit(attribute.start(1), attribute.end(1) - attribute.start(1), quoted);
    } else {
      edit(attribute.start(), attribute.end() - attribute.start(), "");
    }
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
    edit(offset, length, text);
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
    edit(startOffset, endOffset - startOffset, "");
    return true;
  }

  /** Inserts the fragment (the stand-in model holds text only) and tells the structure listeners. */
  @Override
  public void insertXMLFragment(String xmlFragment, int offset) throws ro.sync.ecss.extensions.api.AuthorOperationException {
    try {
      edit(offset, 0, xmlFragment);
    } catch (IllegalArgumentException e) {
      throw new ro.sync.ecss.extensions.api.AuthorOperationException(e.getMessage());
    }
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
