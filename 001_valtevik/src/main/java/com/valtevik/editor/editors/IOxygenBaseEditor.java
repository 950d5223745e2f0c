package com.valtevik.editor.editors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IEditorPart;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.exml.editor.IEditor;

/**
 * The view of a text-based editor of the plug-in that the workbench parts, the action
 * contributors and the quick-fix support use, whether the editor is the text editor itself
 * or a multi-page editor that holds one. The editor manager of the core finds it as an IEditor.
 */
public interface IOxygenBaseEditor extends IEditorPart, IEditor {

  /**
   * @return The text editor that does the work: the editor itself or the one it holds.
   */
  OxygenBaseEditor getOxygenBaseEditor();

  /**
   * @return The edited workspace file, or <code>null</code> when the edited resource is not
   * a workspace file.
   */
  IFile getEditedIFile();

  /**
   * @return The location of the edited resource.
   */
  URL getEditorLocation();

  /**
   * @return <code>true</code> if the content is modified and not saved.
   */
  boolean isDirty();

  /**
   * @return <code>true</code> if the editor validates the content while it is typed.
   */
  boolean isValidateAsYouTypeSuported();

  /**
   * Adds the editor's own actions to a menu of the action contributor.
   *
   * @param menuManager The menu manager.
   * @param menuOperationKey The key of the menu group that receives the actions.
   */
  void addDynamicContributions(IMenuManager menuManager, String menuOperationKey);

  /**
   * Removes what {@link #addDynamicContributions(IMenuManager, String)} added.
   */
  void removeDynamicContributions();

  /**
   * Closes the content completion window if it is shown.
   */
  void cancellCC();

  /**
   * @return The content type of the edited document.
   */
  String getContentType();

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
   * Saves the content under another URL and edits it there.
   *
   * @param saveAsURL The new location.
   * @param progressMonitor The progress monitor.
   */
  void performSaveAs(URL saveAsURL, IProgressMonitor progressMonitor);

  /**
   * @param dirty The modified state.
   */
  void setDirty(boolean dirty);

  /**
   * @param text The text of the editor tab.
   */
  void setEditorTabText(String text);

  /**
   * @param text The tooltip of the editor tab.
   */
  void setEditorTabTooltipText(String text);
}
