/*
 * Follows an offset of an XML document and tells the breadcrumb the element that holds it.
 */
package com.valtevik.editor.editors.breadcrumb;

import javax.swing.text.BadLocationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.LiveTreeModel;

/**
 * Finds the element at an offset for the breadcrumb.
 */
public abstract class BreadcrumbTracker {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(BreadcrumbTracker.class.getName());

  /**
   * The document.
   */
  private final SyntaxDocumentBase document;

  /**
   * @param document The document.
   */
  public BreadcrumbTracker(SyntaxDocumentBase document) {
    this.document = document;
  }

  /**
   * Called with the element that holds the tracked offset.
   *
   * @param item The element, or <code>null</code>.
   */
  protected abstract void updateBreadcrumb(ITokenItem item);

  /**
   * Finds the element at an offset and updates the breadcrumb.
   *
   * @param offset The offset.
   */
  public void trackOffset(int offset) {
    if (document == null) {
      return;
    }
    try {
      LiveTreeModel model = document.getLiveTreeModel();
      ITokenItem item = model != null
          ? model.getItemAt(document.getLineOfOffset(offset), document.getColumnOfOffset(offset), false) : null;
      updateBreadcrumb(item);
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
  }
}
