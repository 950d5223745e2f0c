/*
 * Listener told by a multi-page editor each time its visible page changes. The editor pages and
 * the page aware views register themselves through AbstractMultiPageXmlEditor.addPageChangeListener.
 */
package com.valtevik.editor.editors.xml;

/**
 * Receives the page changes of a multi-page editor.
 */
public interface PageChangeListener {

  /**
   * The visible page of the editor changed.
   *
   * @param oldPageID The ID of the page shown before, "Unknown" when there was none.
   * @param currentPageID The ID of the page shown now.
   */
  void pageChanged(String oldPageID, String currentPageID);
}
