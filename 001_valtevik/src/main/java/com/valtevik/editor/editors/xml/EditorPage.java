/*
 * A page of a multi-page XML editor other than the text page (Grid, Author, Design). The
 * AbstractMultiPageXmlEditor hosts the pages in tabs 1..n: it carries the content between them
 * through readers, keeps their dirty and reload flags, moves the caret anchor on a switch and
 * delegates the common and pluggable actions, the annotations and the find target to the page
 * that is shown. BaseEditorPage holds the state shared by the implementations.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.CaretCharListener;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Map;

import org.eclipse.jface.action.IMenuManager;
import javax.swing.text.BadLocationException;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INavigationLocation;

import ro.sync.azcheck.ui.SpellCheckTextSourceFactory;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.extensions.api.link.ElementLocatorProvider;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.ElementIterator;
import ro.sync.exml.filechange.FileChangeWatcher;
import ro.sync.exml.workspace.api.editor.page.WSEditorPage;

/**
 * A non-text page of a multi-page editor. Every page also listens to the page changes of its
 * editor.
 */
public interface EditorPage extends PageChangeListener {

  /**
   * @return The composite shown in the page's tab.
   */
  Composite getPageComposite();

  /**
   * @return The translation key of the tab title, also used as page ID when opening.
   */
  String getTitleTag();

  /**
   * @return The ID of the page ("Grid", "Author", "Design").
   */
  String getPageID();

  /**
   * Loads the page with the given content.
   *
   * @param systemID The location of the document.
   * @param content The content to load.
   * @param forceReLayout <code>true</code> to force a new layout.
   * @param parsingError Flag handed on to the page loading.
   * @throws IOException If the content cannot be read or loaded.
   */
  void loadPage(URL systemID, Reader content, boolean forceReLayout, boolean parsingError) throws IOException;

  /**
   * Creates a reader over the page's content.
   *
   * @param active <code>true</code> when the content is carried to another page.
   * @return The reader.
   */
  NonCloseableReader createReader(boolean active);

  /**
   * @return <code>true</code> if the page has unsaved changes.
   */
  boolean isDirty();

  /**
   * @param dirty The new dirty state.
   */
  void setDirty(boolean dirty);

  /**
   * @return <code>true</code> if the page must be loaded again before it is shown.
   */
  boolean mustReload();

  /**
   * @param mustReloadFlag <code>true</code> to load the page again when it is shown.
   */
  void setMustReload(boolean mustReloadFlag);

  /**
   * @return <code>true</code> if the content changed since the last page switch.
   */
  boolean wasModifiedSincePageChanged();

  /**
   * @param modifiedFlag The changed since page switch flag.
   */
  void setModifiedSincePageChanged(boolean modifiedFlag);

  /**
   * @return The caret position and selection of the page.
   */
  Anchor getCaretPositionAnchor();

  /**
   * @param anchor The caret position and selection to set.
   */
  void setCaretPositionAnchor(Anchor anchor);

  /**
   * @param actionID The ID of a common action (cut, copy, paste, undo...).
   * @return The page's action for it, or null.
   */
  AbstractSchemaAction getCommonAction(String actionID);

  /**
   * @param actionID The ID of a plug-in action.
   * @return The page's action for it, or null.
   */
  AbstractSchemaAction getPluggableAction(String actionID);

  /**
   * The editor is about to check its state against the input.
   */
  void sanityCheckAboutToStart();

  /**
   * The editor checked its state against the input.
   */
  void sanityCheckEnded();

  /**
   * Cancels the content completion.
   */
  void cancelCC();

  /**
   * Puts the page properties in the given map.
   *
   * @param properties The map to fill.
   */
  void putProperties(Map properties);

  /**
   * @return The API object of the page.
   */
  WSEditorPage getPageAccess();

  /**
   * The editor holding the page was selected or deselected.
   *
   * @param selected <code>true</code> if selected.
   */
  void editorWasSelected(boolean selected);

  /**
   * @return <code>true</code> if the content taken from this page is pretty printed in the text page.
   */
  boolean prettyPrintContentOnSwitch();

  /**
   * Discards the undo history of the page.
   */
  void discardAllUndoableEdits();

  /**
   * Releases the page.
   */
  void dispose();

  /**
   * Gives the focus to the page.
   *
   * @return <code>true</code> if the focus was set.
   */
  boolean setFocus();

  /**
   * Remembers the time of the last change of the edited resource.
   */
  void updateChangeTime();

  /**
   * @param font The font of the page.
   */
  void setFont(Font font);

  /**
   * @return An empty navigation location.
   */
  INavigationLocation createEmptyNavigationLocation();

  /**
   * @return The navigation location of the caret.
   */
  INavigationLocation createNavigationLocation();

  /**
   * @param listener The listener told of the character at the caret.
   */
  void setCurrentCharListener(CaretCharListener listener);

  /**
   * @return The find and replace target of the page.
   */
  IFindReplaceTarget getFindReplaceTarget();

  /**
   * Remembers the current position, before a reload.
   */
  void saveCurrentPosition();

  /**
   * Goes back to the position remembered by saveCurrentPosition.
   */
  void restoreLastSavedPosition();

  /**
   * @return The factory of the texts to spell check.
   */
  SpellCheckTextSourceFactory createSpellCheckTextSourceFactory();

  /**
   * Adds the page's contributions to the menu.
   *
   * @param menuManager The menu.
   * @param menuID The ID of the group.
   */
  void addDynamicContributions(IMenuManager menuManager, String menuID);

  /**
   * Removes the page's menu contributions.
   */
  void removeDynamicContributions();

  /**
   * @return The iterator over the elements of the page.
   */
  ElementIterator getElementIterator();

  /**
   * @return The element locator provider used when the document type has none.
   */
  ElementLocatorProvider getFallbackLocatorProvider();

  /**
   * Shows the given location.
   *
   * @param location The location.
   */
  void showLocation(DocumentPositionedInfo location);

  /**
   * @return Other resources whose changes are watched, or null.
   */
  URL[] getAdditionalURLsToCheckForChange();

  /**
   * @return The watcher of changes on disk.
   */
  FileChangeWatcher getFileChangeWatcher();

  /**
   * Reloads the page content.
   *
   * @param reader The new content.
   * @param keepCaretPosition <code>true</code> to keep the caret position.
   */
  void reloadContent(Reader reader, boolean keepCaretPosition);

  /**
   * Adds an annotation.
   *
   * @param info The location and message.
   * @param annotationType The annotation type.
   * @param jump <code>true</code> to show the location.
   * @return The annotation.
   * @throws BadLocationException If the location is outside the document.
   */
  Object addAnnotation(DocumentPositionedInfo info, String annotationType, boolean jump) throws BadLocationException;

  /**
   * Removes an annotation.
   *
   * @param annotation The annotation.
   * @param type The annotation type.
   */
  void removeAnnotation(Object annotation, String type);

  /**
   * Removes all the annotations of a type.
   *
   * @param type The annotation type.
   */
  void removeAllAnnotations(String type);

  /**
   * Applies the changed spell check options.
   */
  void refreshSpellCheckOptions();

  /**
   * Computes the XPath expression of the node at a position of the page.
   *
   * @param isAbsoluteExpr <code>true</code> for an absolute expression.
   * @param offset The position, or the kind of expression asked for.
   * @return The expression, null if there is none.
   * @throws BadLocationException If the position is outside the document.
   */
  String getXpathExpresion(boolean isAbsoluteExpr, int offset) throws BadLocationException;

  /**
   * Writes the current content of the page to a temporary file.
   *
   * @return The file.
   * @throws IOException If the file cannot be written.
   */
  java.io.File createBackupFile() throws IOException;
}
