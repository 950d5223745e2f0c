/*
 * The icons of the data sources tree: a node shown with its details (a data source or a
 * connection) gets the database icon, any other node (a container or a resource) the folder icon.
 * The images are created once and shared for the session.
 */
package com.valtevik.database;

import com.valtevik.editor.swtutil.Icons;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

import ro.sync.db.core.DBTreeNode;
import ro.sync.db.tree.LabeledNode;

/**
 * Icons of the data sources tree.
 */
public class DataSourceIcons {

  /**
   * The images created, by descriptor.
   */
  private static final Map<ImageDescriptor, Image> IMAGES = new HashMap<>();

  /**
   * Utility class, no instances.
   */
  private DataSourceIcons() {
  }

  /**
   * @param node A node of the data sources tree.
   * @return Its icon, shared: the caller must not dispose it.
   */
  public static synchronized Image getIcon(DBTreeNode node) {
    ImageDescriptor descriptor = node instanceof LabeledNode ? Icons.DATABASE_ACTION : Icons.FOLDER;
    return IMAGES.computeIfAbsent(descriptor, ImageDescriptor::createImage);
  }
}
