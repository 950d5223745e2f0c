/*
 * Editor settings read from the content of a document, such as the formatting found in it.
 */
package com.valtevik.editor.editors.xml;

import org.eclipse.jface.text.IDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.editing.PrettyPrintAnalyser;

/**
 * Settings of an editor taken from its document.
 */
public class EditorSettingsUtil {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(EditorSettingsUtil.class);

  /**
   * Utility class, no instances.
   */
  private EditorSettingsUtil() {
  }

  /**
   * Creates the analyser of the formatting of a document.
   *
   * @param document The document, may be null.
   * @return The analyser over the document's current text.
   */
  public static PrettyPrintAnalyser createPrettyPrintAnalyser(IDocument document) {
    if (document == null) {
      LOG.debug("No document to analyse");
      return new PrettyPrintAnalyser("");
    }
    return new PrettyPrintAnalyser(document.get());
  }
}
