/*
 * Contract of the "stylesFilterContributor" extension point: a contributing plug-in gives the
 * styles filter applied to Author documents. EditorPlugin asks the first contributor found.
 */
package com.valtevik.editor.editors;

import java.net.URL;

import ro.sync.ecss.extensions.api.StylesFilter;
import ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * Contributor of Author styles filters.
 */
public interface StylesFilterContributor {

  /**
   * @param context The document URL.
   * @param docInfo The document type information.
   * @return The styles filter, <code>null</code> if the contributor has none.
   */
  StylesFilter createStylesFilter(URL context, DocumentTypeInformation docInfo);
}
