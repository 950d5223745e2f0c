/*
 * The shared images of the components trees: the resolving state of a schema component (resolved,
 * imported, unresolved) and the validation state of a WSDL component (valid, warning, error).
 * They are the workbench's shared images, so callers must not dispose them.
 */
package com.valtevik.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.swt.graphics.Color;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Shared images of the components trees.
 */
public final class ImageFactory {

  /**
   * Utility class.
   */
  private ImageFactory() {
  }

  /**
   * @param key The key of a workbench shared image.
   * @return The image.
   */
  private static Image shared(String key) {
    return PlatformUI.getWorkbench().getSharedImages().getImage(key);
  }

  /**
   * @return The image of a resolved component.
   */
  public static Image getOkImage() {
    return shared(ISharedImages.IMG_OBJ_ELEMENT);
  }

  /**
   * @return The image of a component from an imported schema.
   */
  public static Image getImportedImage() {
    return shared(ISharedImages.IMG_OBJS_INFO_TSK);
  }

  /**
   * @return The image of an unresolved component.
   */
  public static Image getUnresolvedImage() {
    return shared(ISharedImages.IMG_OBJS_ERROR_TSK);
  }

  /**
   * @return The image of a valid component.
   */
  public static Image getValidIcon() {
    return shared(ISharedImages.IMG_OBJ_ELEMENT);
  }

  /**
   * @return The image of a component with a warning.
   */
  public static Image getWarningIcon() {
    return shared(ISharedImages.IMG_OBJS_WARN_TSK);
  }

  /**
   * @return The image of a component with an error.
   */
  public static Image getErrorIcon() {
    return shared(ISharedImages.IMG_OBJS_ERROR_TSK);
  }

  /**
   * The instance, for the colour services.
   */
  private static final ImageFactory INSTANCE = new ImageFactory();

  /**
   * The colour change listeners.
   */
  private final List<ColorChangeListener> colorListeners = new CopyOnWriteArrayList<ColorChangeListener>();

  /**
   * The colours of the high, medium and low severity problems (red, orange, blue).
   */
  private Color[] severityColors = {new Color(255, 0, 0), new Color(255, 160, 0), new Color(0, 120, 215)};

  /**
   * @return The instance.
   */
  public static ImageFactory getInstance() {
    return INSTANCE;
  }

  /**
   * @return The colour of errors.
   */
  public Color getHighSeverityColor() {
    return severityColors[0];
  }

  /**
   * @return The colour of warnings.
   */
  public Color getMediumSeverityColor() {
    return severityColors[1];
  }

  /**
   * @return The colour of information messages.
   */
  public Color getLowSeverityColor() {
    return severityColors[2];
  }

  /**
   * Sets the severity colours and tells the listeners.
   *
   * @param high The colour of errors.
   * @param medium The colour of warnings.
   * @param low The colour of information messages.
   */
  public void setSeverityColors(Color high, Color medium, Color low) {
    severityColors = new Color[] {high, medium, low};
    for (ColorChangeListener l : colorListeners) {
      l.colorsChanged();
    }
  }

  /**
   * @param listener Told when the colours change.
   */
  public void addColorChangeListener(ColorChangeListener listener) {
    colorListeners.add(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeColorChangeListener(ColorChangeListener listener) {
    colorListeners.remove(listener);
  }
}
