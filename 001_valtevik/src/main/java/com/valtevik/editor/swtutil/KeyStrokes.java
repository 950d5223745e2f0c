/*
 * Converts key strokes between the form stored in the options (the formal JFace form, for example
 * "M1+SHIFT+T") and the form the key stroke fields take. Both are the formal form, normalised, so
 * a stroke typed in a field and stored reads back the same.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Key stroke conversions.
 */
public class KeyStrokes {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(KeyStrokes.class.getName());

  /**
   * @param accelerator A stored key stroke or sequence, may be <code>null</code>.
   * @return Its normalised text, <code>null</code> when it is empty or cannot be read.
   */
  public static String toText(String accelerator) {
    return normalize(accelerator);
  }

  /**
   * @param text The text of a key stroke field, may be <code>null</code>.
   * @return The key stroke to store, <code>null</code> when it is empty or cannot be read.
   */
  public static String fromText(String text) {
    return normalize(text);
  }

  /**
   * @param formal A key sequence in the formal form.
   * @return The same sequence, normalised; <code>null</code> when empty or not readable.
   */
  private static String normalize(String formal) {
    if (formal == null || formal.trim().isEmpty()) {
      return null;
    }
    try {
      KeySequence sequence = KeySequence.getInstance(formal.trim());
      return sequence.isEmpty() ? null : sequence.toString();
    } catch (ParseException | IllegalArgumentException e) {
      logger.debug("Cannot read the key stroke " + formal, e);
      return null;
    }
  }
}
