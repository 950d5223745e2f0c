/*
 * The icons of the schema components by component type code, shared by the components trees:
 * the types that have their own icon (1, 2, 3, 5, 8, 10, 11) get it, the others the default
 * component icon. The images are made once and live as long as the display.
 */
package com.valtevik.editor.editors.xsd.diagram.icons;

import com.valtevik.editor.swtutil.Icons;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Icons of the schema components by type.
 */
public final class DiagramIcons {

  /**
   * The images made, by descriptor.
   */
  private static final Map<ImageDescriptor, Image> IMAGES = new HashMap<ImageDescriptor, Image>();

  /**
   * Utility class.
   */
  private DiagramIcons() {
  }

  /**
   * @param type A component type code.
   * @return The icon of an element of that type.
   */
  public static Image getElementIcon(short type) {
    return image(descriptor(type, false));
  }

  /**
   * @param type A component type code.
   * @return The icon of an attribute of that type.
   */
  public static Image getAttributeIcon(short type) {
    return image(descriptor(type, true));
  }

  /**
   * @param type A component type code.
   * @param group <code>true</code> for the group form of the icon.
   * @return The descriptor of its icon.
   */
  private static ImageDescriptor descriptor(short type, boolean group) {
    switch (type) {
      case 1: return group ? Icons.GROUP_TYPE_1 : Icons.COMPONENT_TYPE_1;
      case 2: return group ? Icons.GROUP_TYPE_2 : Icons.COMPONENT_TYPE_2;
      case 3: return group ? Icons.GROUP_TYPE_3 : Icons.COMPONENT_TYPE_3;
      case 5: return group ? Icons.GROUP_TYPE_5 : Icons.COMPONENT_TYPE_5;
      case 8: return group ? Icons.GROUP_TYPE_8 : Icons.COMPONENT_TYPE_8;
      case 10: return group ? Icons.GROUP_TYPE_10 : Icons.COMPONENT_TYPE_10;
      case 11: return group ? Icons.GROUP_TYPE_11 : Icons.COMPONENT_TYPE_11;
      default: return Icons.DEFAULT_COMPONENT;
    }
  }

  /**
   * @param descriptor A descriptor.
   * @return Its image, made on first use.
   */
  private static synchronized Image image(ImageDescriptor descriptor) {
    return IMAGES.computeIfAbsent(descriptor, ImageDescriptor::createImage);
  }
}
