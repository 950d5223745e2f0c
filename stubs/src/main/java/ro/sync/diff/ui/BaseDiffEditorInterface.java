// Stand-in for the absent core library: one side of a compare, as the compare engine drives it.
package ro.sync.diff.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import org.eclipse.swt.widgets.Composite;

import ro.sync.diff.DiffDocument;
import ro.sync.diff.ui.files.DiffFragmentProperties;
import ro.sync.document.DocumentChangeListener;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.extensions.api.AuthorDocumentController;
import ro.sync.ecss.extensions.api.node.AuthorDocument;
import ro.sync.exml.editor.format.PrettyPrintAnalyser;

/**
 * One side of a compare.
 */
public interface BaseDiffEditorInterface {
  /** @return The document the engine compares. */
  DiffDocument getPageDocument();

  /** @return The SWT container. */
  Composite getContainer();

  /** @return The control that shows the content. */
  Object getAuthorControl();

  /** @return The viewport. */
  AuthorViewport getAuthorComponent();

  /** @return The document name. */
  String getDocumentName();

  /**
   * @param content The content.
   * @param documentName The document name.
   * @param readOnly Load read-only.
   * @param documentLocation The location.
   * @throws IOException when it cannot be loaded.
   */
  void loadDocument(Reader content, String documentName, boolean readOnly, URL documentLocation) throws IOException;

  /** @return The document controller. */
  AuthorDocumentController getAuthorDocumentController();

  /** @return The document node. */
  AuthorDocument getAuthorDocumentNode2();

  /** @return The document length. */
  int getDocumentLength();

  /** @return The visible rectangle. */
  Rectangle getVisibleRect();

  /**
   * @param offset The offset.
   * @return Its rectangle.
   * @throws BadLocationException for a bad offset.
   */
  Rectangle modelToView(int offset) throws BadLocationException;

  /**
   * @param pt The point.
   * @return Its offset.
   */
  int viewToModel(Point pt);

  /**
   * @param offset The offset.
   * @param length The length.
   * @param diffFragmentProperties The properties of the difference.
   * @return The highlight tag.
   * @throws BadLocationException for a bad range.
   */
  Object addHighlight(int offset, int length, DiffFragmentProperties diffFragmentProperties) throws BadLocationException;

  /** @param tag The highlight tag. */
  void removeHighlight(Object tag);

  /** Removes all compare highlights. */
  void removeAllHighlights();

  /** @return The formatting analyser. */
  PrettyPrintAnalyser getPrettyPrintAnalyser();

  /** @param fire Fire caret updates. */
  void setFireCaretUpdates(boolean fire);

  /** @return The caret position. */
  int getCaretPosition();

  /** @return There is a selection. */
  boolean hasSelection();

  /** @return The selection start. */
  int getSelectionStart();

  /** @return The selection end. */
  int getSelectionEnd();

  /** @param position The caret position. */
  void setCaretPosition(int position);

  /**
   * @param start The start.
   * @param end The end.
   */
  void select(int start, int end);

  /** @return The editor has focus. */
  boolean hasFocus();

  /** @return The content is read-only. */
  boolean isReadOnly();

  /** @return The compare side panel. */
  Object getDiffPanel();

  /**
   * @param offset The offset.
   * @param length The length.
   * @return The text.
   * @throws BadLocationException for a bad range.
   */
  String getText(int offset, int length) throws BadLocationException;

  /** @param text The text. */
  void setText(String text);

  /** @return The text. */
  String getText();

  /**
   * @param offset The offset.
   * @param string The string.
   * @throws BadLocationException for a bad offset.
   */
  void insertString(int offset, String string) throws BadLocationException;

  /**
   * @param offset The offset.
   * @param length The length.
   * @throws BadLocationException for a bad range.
   */
  void removeText(int offset, int length) throws BadLocationException;

  /** Starts a compound edit. */
  void beginCompoundUndoableEdit();

  /** Ends a compound edit. */
  void endCompoundUndoableEdit();

  /** @param listener The caret listener. */
  void addCaretListener(CaretListener listener);

  /** @param listener The caret listener. */
  void removeCaretListener(CaretListener listener);

  /** @param listener The document listener. */
  void addDocumentListener(DocumentChangeListener listener);

  /** @param listener The document listener. */
  void removeDocumentListener(DocumentChangeListener listener);
}
