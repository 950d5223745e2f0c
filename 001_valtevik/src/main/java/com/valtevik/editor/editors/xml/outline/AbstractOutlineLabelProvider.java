/*
 * The base of the label providers of the outline trees. The subclass names an icon key for each
 * element; this class turns the key into an image: the known keys of the outline (tag, comment,
 * processing instruction) into the plug-in's icons, any other key as the path or URL of an image
 * file. Images are made once per key and disposed with the provider.
 */
package com.valtevik.editor.editors.xml.outline;

import com.valtevik.editor.editors.outline.AbstractOutlineView;
import com.valtevik.editor.swtutil.Icons;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the label providers of the outline trees.
 */
public abstract class AbstractOutlineLabelProvider extends LabelProvider implements IColorProvider {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractOutlineLabelProvider.class.getName());

  /**
   * The outline that owns the provider.
   */
  protected final AbstractOutlineView outline;

  /**
   * The images made, by icon key (null when the key gave no image).
   */
  private final Map<String, Image> images = new HashMap<>();

  /**
   * @param outline The outline that owns the provider.
   */
  protected AbstractOutlineLabelProvider(AbstractOutlineView outline) {
    this.outline = outline;
  }

  /**
   * @param element An element of the tree.
   * @return The key of its icon: a known outline key or the path of an image, null for none.
   */
  protected abstract String getIconKey(Object element);

  @Override
  public Image getImage(Object element) {
    String key = getIconKey(element);
    if (key == null) {
      return null;
    }
    if (!images.containsKey(key)) {
      ImageDescriptor descriptor = getDescriptor(key);
      images.put(key, descriptor != null ? descriptor.createImage(false) : null);
    }
    return images.get(key);
  }

  /**
   * @param key An icon key.
   * @return The image of the key, null when none is found.
   */
  private static ImageDescriptor getDescriptor(String key) {
    switch (key) {
      case "tag_outline_image_key":
        return Icons.element;
      case "comment_outline_image_key":
        return Icons.TOGGLE_COMMENT;
      case "pi_outline_image_key":
        return Icons.GO_TO_MATCHING_TAG;
      default:
        try {
          URL url = key.contains(":/") ? new URL(key) : new File(key).toURI().toURL();
          return ImageDescriptor.createFromURL(url);
        } catch (MalformedURLException e) {
          logger.debug(e.getMessage(), e);
          return null;
        }
    }
  }

  @Override
  public Color getForeground(Object element) {
    return null;
  }

  @Override
  public Color getBackground(Object element) {
    return null;
  }

  @Override
  public void dispose() {
    for (Image image : images.values()) {
      if (image != null) {
        image.dispose();
      }
    }
    images.clear();
    super.dispose();
  }
}
