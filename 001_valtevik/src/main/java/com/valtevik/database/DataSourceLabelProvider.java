package com.valtevik.database;

import com.valtevik.editor.swtutil.ExtendedLabelProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import ro.sync.db.core.DBTreeNode;
import ro.sync.db.tree.LabeledNode;

/**
 * The label provider for the data sources tree. Provides icons and text.
 */
public class DataSourceLabelProvider extends LabelProvider implements ExtendedLabelProvider {
  /**
   * Map with the cached images.
   */
  private Map imageCache = new HashMap();
  
  /**
   * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
   */
  public Image getImage(Object element) {
    if(element instanceof DBTreeNode) {
      return DataSourceIcons.getIcon((DBTreeNode)element);
    }
    return null;
  }
  
  /**
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
   */
  public void dispose() {
    // Free all the images.
    Collection images = imageCache.values();
    // Only images held in imageCache are disposed here; icons returned by getImage come from
    // DataSourceIcons and are not put into this map.
    for (Iterator it = images.iterator(); it.hasNext();) {
      Image image = (Image) it.next();
      image.dispose();
    }
  } 

  /**
   * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
   */
  public String getText(Object element) {
    // Elements must be DBTreeNode instances, or the cast fails. A LabeledNode shows its name and
    // details, e.g. "orders (localhost)".
    DBTreeNode node = (DBTreeNode)element;
    if (node instanceof LabeledNode) {
      LabeledNode named = (LabeledNode) node;
      return named.getNodeName() + " (" + named.getDetails() + ")";
    } else {
      String nodeText = node.getName();
      // The empty-name check comes before the null check, so an empty name reads "(default)" while
      // a null name becomes an empty label.
      if("".equals(nodeText)) {
        // An empty name is shown as the default data source.
        nodeText = "(default)";
      }
      if(nodeText == null) {
        nodeText = "";
      }
      // Line breaks are stripped so the label stays on one row; "a\r\nb" becomes "ab".
      return nodeText.replaceAll("\n", "").replaceAll("\r", "");
    }
  }

  /**
   * @see com.valtevik.editor.swtutil.ExtendedLabelProvider#getToolTipText(java.lang.Object, int)
   */
  @Override
  public String getToolTipText(Object element, int index) {
    DBTreeNode dataSource = (DBTreeNode)element;
    return dataSource.getTooltip();
  }

  /**
   * @see com.valtevik.editor.swtutil.ExtendedLabelProvider#getSpan(int)
   */
  @Override
  public int getSpan(int row) {
    return -1;
  }
  
  /**
   * @see com.valtevik.editor.swtutil.ExtendedLabelProvider#getMnemonics(int)
   */
  @Override
  public char[] getMnemonics(int row) {
    return null;
  }
}
