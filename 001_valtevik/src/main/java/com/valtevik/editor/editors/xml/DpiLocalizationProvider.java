/*
 * Places a problem location (a document positioned info given by line and column) in a document,
 * by setting its start and end offsets. The multi-page editor is the provider of the text editor it
 * hosts, so locations are placed by the page that is shown.
 */
package com.valtevik.editor.editors.xml;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Dpi localization provider.
 */
public interface DpiLocalizationProvider {

  /**
   * Sets the start and end offsets of the location.
   *
   * @param dpi The location.
   */
  void setStartEndToDPI(DocumentPositionedInfo dpi);
}
