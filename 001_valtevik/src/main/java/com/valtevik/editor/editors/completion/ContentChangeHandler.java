/*
 * Told by a text viewer when content completion changes its document, for the editors that must
 * not commit while a proposal is being inserted (the in-place text fields of the Author view):
 * committing is suspended during the insertion and resumed after it, and the editor then reads
 * its value again from the document.
 */
package com.valtevik.editor.editors.completion;

import ro.sync.contentcompletion.ContentDocument;

/**
 * Handler of the document changes made by content completion.
 */
public interface ContentChangeHandler {

  /**
   * A proposal changed the document.
   *
   * @param document The changed document.
   * @param offset The offset of the change.
   * @param length The length of the inserted text.
   */
  void onContentChanged(ContentDocument document, int offset, int length);

  /**
   * The editor reads its value again from the document.
   *
   * @param document The document.
   */
  void syncTextFromDocument(ContentDocument document);

  /**
   * Committing stops until {@link #resumeCommit()}, while a proposal is inserted.
   */
  void suspendCommit();

  /**
   * Committing goes on again.
   */
  void resumeCommit();
}
