/*
 * Paints with an SWT graphics context on behalf of the core renderers, which work with the core's
 * toolkit-neutral fonts and colours. The SWT fonts and colours made from them are cached and freed
 * by disposeResources.
 */
package com.valtevik.editor.editors.xsd.graphics;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

import ro.sync.exml.view.graphics.Color;
import ro.sync.exml.view.graphics.Font;
import ro.sync.exml.view.graphics.FontMetrics;

/**
 * Graphics over an SWT GC.
 */
public class SwtGraphics {

  /** The current GC. */
  private GC gc;

  /** SWT fonts made so far, by name/style/size. */
  private final Map<String, org.eclipse.swt.graphics.Font> fonts = new HashMap<>();

  /** SWT colours made so far. */
  private final Map<Color, org.eclipse.swt.graphics.Color> colors = new HashMap<>();

  /**
   * @param gc The GC to paint with.
   */
  public void setGC(GC gc) {
    this.gc = gc;
  }

  /**
   * @param font An SWT font.
   * @return The core font with the same name, style and height.
   */
  public Font convertFont(org.eclipse.swt.graphics.Font font) {
    FontData fd = font.getFontData()[0];
    int style = 0;
    if ((fd.getStyle() & SWT.BOLD) != 0) {
      style |= 1;
    }
    if ((fd.getStyle() & SWT.ITALIC) != 0) {
      style |= 2;
    }
    return new Font(fd.getName(), style, fd.getHeight());
  }

  /**
   * @param font A core font.
   * @return The SWT font, made once.
   */
  private org.eclipse.swt.graphics.Font toSwt(Font font) {
    final Font f = font;
    return fonts.computeIfAbsent(f.getName() + '/' + f.getStyle() + '/' + f.getSize(), k -> {
      int style = SWT.NORMAL;
      if ((f.getStyle() & 1) != 0) {
        style |= SWT.BOLD;
      }
      if ((f.getStyle() & 2) != 0) {
        style |= SWT.ITALIC;
      }
      return new org.eclipse.swt.graphics.Font(Display.getDefault(), f.getName(), f.getSize(), style);
    });
  }

  /**
   * @param font The font to paint text with.
   */
  public void setFont(Font font) {
    if (gc != null) {
      gc.setFont(toSwt(font));
    }
  }

  /**
   * @param color The foreground colour.
   */
  public void setDrawColor(Color color) {
    if (gc != null && !gc.isDisposed()) {
      gc.setForeground(colors.computeIfAbsent(color, c -> new org.eclipse.swt.graphics.Color(
          Display.getDefault(), c.getRed(), c.getGreen(), c.getBlue())));
    }
  }

  /**
   * @param font A font.
   * @return Its measures, taken with a temporary GC.
   */
  public FontMetrics getFontMetrics(Font font) {
    GC measure = new GC(Display.getDefault());
    try {
      measure.setFont(toSwt(font));
      org.eclipse.swt.graphics.FontMetrics fm = measure.getFontMetrics();
      return new FontMetrics(fm.getAscent(), fm.getDescent(), (int) Math.ceil(fm.getAverageCharacterWidth()));
    } finally {
      measure.dispose();
    }
  }

  /**
   * Frees the SWT fonts and colours made so far.
   */
  public void disposeResources() {
    for (org.eclipse.swt.graphics.Font f : fonts.values()) {
      f.dispose();
    }
    fonts.clear();
    for (org.eclipse.swt.graphics.Color c : colors.values()) {
      c.dispose();
    }
    colors.clear();
  }
}
