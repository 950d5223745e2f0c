package com.valtevik.editor.editors;

import java.net.URL;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IActionBars;

import ro.sync.license.LicenseListener;

/**
 * What a text editor of the plug-in offers to the workbench parts around it: change listeners,
 * the properties shown for the document, opening further resources and saving under a new URL.
 * It follows the licence of the application.
 */
public interface EditorSupport extends LicenseListener {

  /**
   * @param changeListener Told of the changes of the editor.
   */
  void addChangeListener(EditorChangeListener changeListener);

  /**
   * @param changeListener The listener to remove.
   */
  void removeChangeListener(EditorChangeListener changeListener);

  /**
   * @return The properties of the edited document, by name, in display order.
   */
  Map<String, String> getPropertiesMap();

  /**
   * Opens resources in editors.
   *
   * @param urls The resources.
   * @param preferredEditorId The id of the editor wished, or <code>null</code>.
   */
  void openURLs(URL[] urls, String preferredEditorId);

  /**
   * @return The action bars of the editor.
   */
  IActionBars getActionBars();

  /**
   * Asks whether to switch to the debugger perspective for a file.
   *
   * @param file The file.
   */
  void check4DebuggerPerspective(String file);

  /**
   * @return The parameters to add to the content completion queries, or <code>null</code>.
   */
  Map<String, String> getCustomQueryParameters();

  /**
   * Saves the content under another URL and edits it there.
   *
   * @param saveAsURL The new location.
   * @param progressMonitor The progress monitor.
   */
  void performSaveAs(URL saveAsURL, IProgressMonitor progressMonitor);
}
