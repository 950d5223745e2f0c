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

  /**
   * The indent detectors, by document.
   */
  private static final java.util.Map<IDocument, ro.sync.exml.editor.format.IndentDetector> DETECTORS =
      java.util.Collections.synchronizedMap(new java.util.WeakHashMap<IDocument, ro.sync.exml.editor.format.IndentDetector>());

  /**
   * Gives the detector of the indentation of a document, created on the first call and kept until
   * {@link #removeIndentDetector(IDocument)}.
   *
   * @param document The document.
   * @return Its indent detector.
   */
  public static ro.sync.exml.editor.format.IndentDetector getIndentDetector(IDocument document) {
    return DETECTORS.computeIfAbsent(document, d -> new ro.sync.exml.editor.format.IndentDetector());
  }

  /**
   * Forgets the indent detector of a document.
   *
   * @param document The document.
   */
  public static void removeIndentDetector(IDocument document) {
    if (document != null) {
      DETECTORS.remove(document);
    }
  }
}
