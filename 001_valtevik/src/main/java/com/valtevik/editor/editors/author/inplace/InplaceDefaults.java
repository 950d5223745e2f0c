/*
 * The default arguments of the form controls painted in the Author view: the colours of the
 * SWT widgets of the platform, so that the Swing-painted controls match the SWT editors that
 * replace them while they are edited. A form control's own arguments override these.
 */
package com.valtevik.editor.editors.author.inplace;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import ro.sync.exml.view.graphics.Color;

/**
 * Default arguments of the in-place form controls.
 */
public class InplaceDefaults {

  /**
   * Only static helpers.
   */
  private InplaceDefaults() {
  }

  /**
   * @return A new map with the default "color" and "background" of the platform's widgets.
   */
  public static Map<String, Object> getDefaults() {
    final Map<String, Object> defaults = new HashMap<String, Object>();
    final Display display = Display.getDefault();
    display.syncExec(new Runnable() {
      @Override
      public void run() {
        defaults.put("color", toColor(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND).getRGB()));
        defaults.put("background", toColor(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB()));
      }
    });
    return defaults;
  }

  /**
   * @param rgb An SWT colour value.
   * @return The same colour.
   */
  private static Color toColor(RGB rgb) {
    return new Color(rgb.red, rgb.green, rgb.blue);
  }
}
