/*
 * Screen resolution and fonts of the plug-in: initialize, called once the workbench exists, reads
 * the scaling factor of the display (its DPI against the 96 DPI base); the fonts are the Eclipse text
 * font, and the font listeners are told when it changes.
 */
package com.valtevik.editor.swtutil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Screen resolution and fonts.
 */
public class DpiUtil {

  /**
   * The DPI at scaling factor 1.
   */
  private static final float BASE_DPI = 96f;

  /**
   * The shared instance.
   */
  private static final DpiUtil INSTANCE = new DpiUtil();

  /**
   * The scaling factor of the display, 1 until initialized.
   */
  private static float scalingFactor = 1f;

  /**
   * The listeners told when the editor font changes.
   */
  private final List<SwtStateListener> fontListeners = new CopyOnWriteArrayList<SwtStateListener>();

  /**
   * Tells the font listeners when the Eclipse text font changes; registered with the first
   * listener.
   */
  private IPropertyChangeListener fontRegistryListener;

  /**
   * @param listener Told the new font data when the editor font changes.
   */
  public synchronized void addFontListener(SwtStateListener listener) {
    fontListeners.add(listener);
    if (fontRegistryListener == null) {
      fontRegistryListener = new IPropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
          if (JFaceResources.TEXT_FONT.equals(event.getProperty())) {
            FontData[] data = getFontData();
            if (data.length > 0) {
              for (SwtStateListener l : fontListeners) {
                l.updateFont(data[0]);
              }
            }
          }
        }
      };
      JFaceResources.getFontRegistry().addListener(fontRegistryListener);
    }
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeFontListener(SwtStateListener listener) {
    fontListeners.remove(listener);
  }

  /**
   * Reads the scaling factor of the display; runs on the UI thread.
   */
  public static void initialize() {
    Point dpi = Display.getDefault().getDPI();
    scalingFactor = dpi.x > 0 ? dpi.x / BASE_DPI : 1f;
  }

  /**
   * @return The scaling factor of the display.
   */
  public static float getScalingFactor() {
    return scalingFactor;
  }

  /**
   * @return The shared instance.
   */
  public static DpiUtil getInstance() {
    return INSTANCE;
  }

  /**
   * @return The editor font: the Eclipse text font.
   */
  public static Font getEditorFont() {
    return JFaceResources.getTextFont();
  }

  /**
   * @return The font data of the editor font.
   */
  public FontData[] getFontData() {
    return getEditorFont().getFontData();
  }

  /**
   * @return The font data of the editor font.
   */
  public FontData getEditorFontData() {
    return getEditorFont().getFontData()[0];
  }
}
