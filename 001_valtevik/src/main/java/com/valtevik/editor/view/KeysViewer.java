/*
 * What the DITA Reusable Components view asks of a keys viewer, whether it shows the keys in a
 * table or as cards: the keys and the editor they were collected for, sorting and filtering, the
 * selected key and the JFace viewer that publishes the selection.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.editors.IOxygenBaseEditor;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;

import ro.sync.ecss.dita.reference.keyref.KeyInfo;

/**
 * A viewer of DITA keys.
 */
public interface KeysViewer {

  /**
   * @return The JFace viewer of the keys.
   */
  Viewer getViewer();

  /**
   * @param editor The editor the keys are collected for, null for none.
   */
  void setEditor(IOxygenBaseEditor editor);

  /**
   * @param keys The keys to show, null to keep the ones shown.
   */
  void setKeys(List<KeyInfo> keys);

  /**
   * @param sortByName <code>true</code> to sort the keys by name.
   */
  void setSortByName(boolean sortByName);

  /**
   * @param keysToShow Which keys are shown ("ALL" for all).
   */
  void setKeysToShow(String keysToShow);

  /**
   * @param active <code>false</code> when the view is closed.
   */
  void setActive(boolean active);

  /**
   * Gives the focus to the viewer.
   */
  void requestFocus();

  /**
   * @return The filter text.
   */
  String getFilterText();

  /**
   * @param filterText Only the keys whose name or value contain it are shown.
   */
  void setFilterText(String filterText);

  /**
   * @return The selected key, null for none.
   */
  KeyInfo getSelectedKey();

  /**
   * @param key The key to select, null to clear the selection.
   */
  void setSelectedKey(KeyInfo key);
}
