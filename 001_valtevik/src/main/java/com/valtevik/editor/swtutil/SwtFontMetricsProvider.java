/*
 * Measures the core's fonts with SWT, for the style resolver of the Author view.
 */
package com.valtevik.editor.swtutil;

import com.valtevik.editor.editors.xsd.graphics.SwtGraphics;

import ro.sync.exml.view.graphics.Font;
import ro.sync.exml.view.graphics.FontMetrics;

/**
 * Font measures from SWT.
 */
public final class SwtFontMetricsProvider {

  /**
   * The instance.
   */
  private static final SwtFontMetricsProvider INSTANCE = new SwtFontMetricsProvider();

  /**
   * Measures the fonts.
   */
  private final SwtGraphics graphics = new SwtGraphics();

  /**
   * One instance.
   */
  private SwtFontMetricsProvider() {
  }

  /**
   * @return The instance.
   */
  public static SwtFontMetricsProvider getInstance() {
    return INSTANCE;
  }

  /**
   * @param font A font.
   * @return Its measures.
   */
  public synchronized FontMetrics getFontMetrics(Font font) {
    return graphics.getFontMetrics(font);
  }
}
