// Stand-in for the absent core library: the core's view of an editor of one document.
package ro.sync.exml.editor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.syntax.document.SyntaxDocumentProvider;

/**
 * The core's view of an editor of one document.
 */
public interface EditorPage {

  /**
   * @return The system id of the document.
   */
  String getSystemId();

  /**
   * @return The id of the editor.
   */
  String getEditorID();

  /**
   * @return The location of the document.
   */
  URL getEditorLocation();

  /**
   * @return The edited local file, or <code>null</code>.
   */
  File getEditedFile();

  /**
   * @return A reader over the content.
   */
  NonCloseableReader createReader();

  /**
   * @return A stream over the content.
   * @throws IOException When it cannot be read.
   */
  InputStream createInputStream() throws IOException;

  /**
   * @return <code>true</code> if the content is modified.
   */
  boolean isModified();

  /**
   * @param dirty The modified state.
   */
  void setDirty(boolean dirty);

  /**
   * Saves the document.
   */
  void save();

  /**
   * Replaces the content.
   *
   * @param reader The new content.
   * @param keepUndoHistory The flag the editor gives to the reload.
   */
  void reloadContent(Reader reader, boolean keepUndoHistory);

  /**
   * @return An anchor at the caret.
   */
  Anchor getCaretPositionAnchor();

  /**
   * @param anchor Where to place the caret.
   */
  void setCaretPosition(Anchor anchor);

  /**
   * Adds an annotation.
   *
   * @param dpi Where.
   * @param type The annotation type.
   * @param scrollToPosition <code>true</code> to show the place.
   * @return The annotation.
   * @throws javax.swing.text.BadLocationException When the place is outside the document.
   */
  Object addAnnotation(DocumentPositionedInfo dpi, String type, boolean scrollToPosition)
      throws javax.swing.text.BadLocationException;

  /**
   * @param annotation The annotation to remove.
   * @param annotationType Its type.
   */
  void removeAnnotation(Object annotation, String annotationType);

  /**
   * @param annotationType The type of the annotations to remove.
   */
  void removeAllAnnotations(String annotationType);

  /**
   * @return The provider of the document type.
   */
  DocumentTypeProvider getDocumentTypeProvider();

  /**
   * @param relativePath The reference to go to.
   */
  void goToReference(String relativePath);

  /**
   * @return The name of the author of the changes.
   */
  String getCurrentAuthorName();

  /**
   * @return The provider of the syntax document.
   */
  SyntaxDocumentProvider getSyntaxDocumentProvider();

  /**
   * @param text The text of the editor tab.
   */
  void setEditorTabText(String text);

  /**
   * @param text The tooltip of the editor tab.
   */
  void setEditorTabTooltipText(String text);
}
