/*
 * What the plug-in's views, actions and the core library ask of an XML editor as a whole, whether
 * it has one text page or several pages: its identity and files, its content type, document type
 * and syntax document, annotations, caret anchor, fonts, properties and change listeners. The
 * multi-page editor implements it by delegating to its text editor or to the page that is shown.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.EditorChangeListener;

import java.io.File;
import java.net.URL;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import javax.swing.text.BadLocationException;
import org.eclipse.swt.graphics.FontData;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.syntax.document.SyntaxDocumentProvider;

/**
 * Access to an XML editor.
 */
public interface XmlEditorAccess {

  /**
   * @return The ID of the editor.
   */
  String getEditorID();

  /**
   * @return The content type of the edited document, such as "text/xml".
   */
  String getContentType();

  /**
   * @return The edited file, null if it is not a local file.
   */
  File getEditedFile();

  /**
   * @return The edited workspace file, null if it is not one.
   */
  IFile getEditedIFile();

  /**
   * @param font The font data of the editor.
   */
  void updateFont(FontData font);

  /**
   * @return The properties of the edited document, for the properties view.
   */
  Map getPropertiesMap();

  /**
   * @param listener Listener of the content changes.
   */
  void addChangeListener(EditorChangeListener listener);

  /**
   * @param listener Listener of the content changes.
   */
  void removeChangeListener(EditorChangeListener listener);

  /**
   * Hides the notifications panel shown above the editor.
   */
  void hideInfoPanel();

  /**
   * @return <code>true</code> if the shown page validates as you type.
   */
  boolean isValidateAsYouTypeSuported();

  /**
   * Goes to the element an ID reference points to.
   *
   * @param idref The reference.
   */
  void goToReference(String idref);

  /**
   * Opens the given locations in editors.
   *
   * @param systemIDs The locations.
   * @param contentType The content type to open them with.
   */
  void openURLs(URL[] systemIDs, String contentType);

  /**
   * Adds an annotation in the shown page.
   *
   * @param info The location and message.
   * @param annotationType The annotation type.
   * @param jump <code>true</code> to show the location.
   * @return The annotation.
   * @throws BadLocationException If the location is outside the document.
   */
  Object addAnnotation(DocumentPositionedInfo info, String annotationType, boolean jump) throws BadLocationException;

  /**
   * @param annotation The annotation to remove.
   * @param type The annotation type.
   */
  void removeAnnotation(Object annotation, String type);

  /**
   * @param type The type of the annotations to remove.
   */
  void removeAllAnnotations(String type);

  /**
   * @return The caret position and selection.
   */
  Anchor getCaretPositionAnchor();

  /**
   * @param anchor The caret position and selection to set.
   */
  void setCaretPosition(Anchor anchor);

  /**
   * @return The syntax document provider, null if none.
   */
  SyntaxDocumentProvider getSyntaxDocumentProvider();

  /**
   * Applies the changed spell check options.
   */
  void refreshSpellCheckOptions();

  /**
   * @return The document type provider.
   */
  DocumentTypeProvider getDocumentTypeProvider();

  /**
   * Saves the document at another location.
   *
   * @param saveURL The new location.
   * @param monitor The progress monitor.
   */
  void performSaveAs(URL saveURL, IProgressMonitor monitor);

  /**
   * @param dirty The dirty state of the pages.
   */
  void setDirty(boolean dirty);
}
