// Stand-in for the absent core library: the smart editing support that keeps start and end tag names in step.
package ro.sync.document;

import java.util.List;

import javax.swing.text.BadLocationException;

import ro.sync.outline.SourceTreeModel;

/**
 * The smart editing support. The editor supplies the document access through the protected
 * hooks; the edits it is asked to make are handed on to them.
 */
public abstract class SmartEditingSupport {

  /**
   * A range of a tag name.
   */
  public static class TagNameRange {
    /** The start offset. */
    public int start;
    /** The end offset. */
    public int end;
  }

  /** The tracked start of the start tag name. */
  protected TrackedPositions.Marker startNameStart;
  /** The tracked end of the start tag name. */
  protected TrackedPositions.Marker startNameEnd;
  /** The tracked start of the end tag name. */
  protected TrackedPositions.Marker endNameStart;
  /** The tracked end of the end tag name. */
  protected TrackedPositions.Marker endNameEnd;

  /** Enabled state. */
  private boolean enabled = true;
  /** Merge in progress flag. */
  private boolean mergeInProgress;
  /** Deleting flag. */
  private boolean deleting;

  /**
   * @param enabled The enabled state.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * @return The enabled state.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * @param mergeInProgress <code>true</code> while elements are merged.
   */
  public void setMergeInProgress(boolean mergeInProgress) {
    this.mergeInProgress = mergeInProgress;
  }

  /**
   * @param deleting <code>true</code> while text is deleted.
   */
  public void setDeleting(boolean deleting) {
    this.deleting = deleting;
  }

  /**
   * @param offset The start offset.
   * @param length The length.
   * @return The tracked tag offsets inside the range; empty, no names are tracked here.
   */
  public List<Integer> getTagOffsets(int offset, int length) {
    return new java.util.ArrayList<Integer>();
  }

  /**
   * @param offset The start offset.
   * @param length The length.
   * @param trim Unused.
   * @return The tracked tag name holding the range; null, no names are tracked here.
   */
  public TagNameRange findTagName(int offset, int length, boolean trim) {
    return null;
  }

  /**
   * @param range A tag name range.
   * @param text The text to insert.
   * @return <code>true</code> if the text may go in the name.
   */
  public boolean canInsert(TagNameRange range, String text) {
    return text != null && text.trim().length() == text.length();
  }

  /**
   * Removes text through the editor.
   *
   * @param offset The offset.
   * @param length The length.
   * @throws BadLocationException If the range is wrong.
   */
  public void removeText(int offset, int length) throws BadLocationException {
    removeFromDocument(offset, length);
  }

  /**
   * Inserts text through the editor.
   *
   * @param offset The offset.
   * @param text The text.
   * @param info Extra information.
   * @throws BadLocationException If the offset is wrong.
   */
  public void insertText(int offset, String text, Object info) throws BadLocationException {
    insertInDocument(offset, text, info);
  }

  /**
   * Replaces a selection through the editor.
   *
   * @param offset The offset.
   * @param length The length.
   * @param text The text.
   * @param info Extra information.
   * @throws BadLocationException If the range is wrong.
   */
  public void replaceSelection(int offset, int length, String text, Object info)
      throws BadLocationException {
    replaceText(offset, length, text, info);
  }

  /**
   * Forgets the tracked tag names.
   */
  public void reset() {
    startNameStart = null;
    startNameEnd = null;
    endNameStart = null;
    endNameEnd = null;
  }

  /** @return The text at a range. */
  protected abstract CharSequence readText(int startOffset, int length) throws BadLocationException;

  /** @return The start offset of a line. */
  protected abstract int lineStartOffset(int line) throws BadLocationException;

  /** @return The line of an offset. */
  protected abstract int lineOfOffset(int startOffset) throws BadLocationException;

  /** @return The column of an offset. */
  protected abstract int columnOfOffset(int offset) throws BadLocationException;

  /** @return The tree model of the source. */
  protected abstract SourceTreeModel treeModel();

  /** @return A tracked marker at an offset. */
  protected abstract TrackedPositions.Marker createMarker(int offset) throws BadLocationException;

  /** Replaces text. */
  protected abstract void replaceText(int offset, int length, String text, Object info)
      throws BadLocationException;

  /** Removes text from the document. */
  protected abstract void removeFromDocument(int offset, int length) throws BadLocationException;

  /** Inserts text in the document. */
  protected abstract void insertInDocument(int offset, String text, Object info)
      throws BadLocationException;

  /** Begins an edit. */
  protected abstract void beginEdit(int offset, int length);

  /** Ends an edit. */
  protected abstract void endEdit();

  /** @return The syntax document. */
  protected abstract SyntaxDocumentBase syntaxDocument();

  /** <code>true</code> while edits are tracked. */
  private boolean tracking = true;

  /**
   * @param tracking <code>true</code> while edits are tracked.
   */
  public void setTracking(boolean tracking) {
    this.tracking = tracking;
  }
}
