/*
 * Told when the colours that the plug-in uses for its markers (for example the validation severity
 * colours of ImageFactory) change.
 */
package com.valtevik.editor;

/**
 * Listener of colour changes.
 */
public interface ColorChangeListener {

  /**
   * The colours changed.
   */
  void colorsChanged();
}
