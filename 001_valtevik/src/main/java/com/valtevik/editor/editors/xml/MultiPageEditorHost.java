/*
 * What the text editor of a multi-page XML editor asks of the editor that hosts it. The
 * AbstractMultiPageXmlEditor passes itself to OxygenBaseEditor.setMultiPageHost; the text editor
 * then reads the content, the dirty state, the find target and the spell check source of the page
 * that is shown, and hands the licence state, reloads and debugger perspective changes to the host.
 * The host also gives the action bars and places the problem locations for the text editor.
 */
package com.valtevik.editor.editors.xml;

import java.io.Reader;
import java.util.Map;

import org.eclipse.jface.text.IFindReplaceTarget;

import ro.sync.azcheck.ui.SpellCheckTextSourceFactory;
import ro.sync.basic.io.NonCloseableReader;

/**
 * The multi-page editor that hosts a text editor.
 */
public interface MultiPageEditorHost extends AlternateActionBarsProvider, DpiLocalizationProvider {

  /**
   * @return <code>true</code> if the text page is shown.
   */
  boolean isTextPage();

  /**
   * @param licensed The licence state of the editor.
   */
  void setLicensed(boolean licensed);

  /**
   * @return The find and replace target of the shown page, null for the text page.
   */
  IFindReplaceTarget getFindReplaceTarget();

  /**
   * @return The spell check source of the shown page, null for the text page.
   */
  SpellCheckTextSourceFactory createSpellCheckTextSourceFactory();

  /**
   * @return A reader over the content of the shown page.
   */
  NonCloseableReader createReader();

  /**
   * Disables the editing pages in the debugger perspectives.
   *
   * @param activePerspectiveId The ID of the active perspective.
   */
  void check4DebuggerPerspective(String activePerspectiveId);

  /**
   * Removes the dynamic menu contributions of the editor and its pages.
   */
  void removeDynamicContributions();

  /**
   * Reloads the content of the shown page.
   *
   * @param reader The new content.
   * @param keepCaretPosition <code>true</code> to keep the caret position.
   */
  void reloadContent(Reader reader, boolean keepCaretPosition);

  /**
   * @return <code>true</code> if the text or any page has unsaved changes.
   */
  boolean isDirty();

  /**
   * @return The custom query parameters of the opening URL, null if unknown.
   */
  Map<String, String> getCustomQueryParameters();

  /**
   * @return The shown page, null for the text page.
   */
  EditorPage getEditorActivePage();

  /**
   * @param pageID The page ID.
   * @return The page with that ID, null for the text page or if there is none.
   */
  EditorPage getEditorPage(String pageID);
}
