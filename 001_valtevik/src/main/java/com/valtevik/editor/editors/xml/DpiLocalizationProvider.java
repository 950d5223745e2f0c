package com.valtevik.editor.editors.xml;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Places the problems found in a document on the page that shows them: turns their line and
 * column into offsets of that page.
 */
public interface DpiLocalizationProvider {

  /**
   * @param dpi The problem, whose offset and length are set.
   */
  void setStartEndToDPI(DocumentPositionedInfo dpi);
}
