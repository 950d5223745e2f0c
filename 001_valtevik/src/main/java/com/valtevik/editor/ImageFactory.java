/*
 * The shared images of the components trees: the resolving state of a schema component (resolved,
 * imported, unresolved) and the validation state of a WSDL component (valid, warning, error).
 * They are the workbench's shared images, so callers must not dispose them.
 */
package com.valtevik.editor;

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
}
