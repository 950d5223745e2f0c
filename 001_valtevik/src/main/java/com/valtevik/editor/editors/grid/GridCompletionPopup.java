/*
 * The content completion popup of the grid page. It is the completion host of the grid
 * controller: the controller shows proposals in it, placed at the origin that the page computes
 * from the grid widget, and the page hides it when the grid scrolls or the completion is
 * cancelled. The completion manager follows the document type provider of the page.
 */
package com.valtevik.editor.editors.grid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.ContentCompletionManager;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.grid.completion.GridContentCompletionManager;
import ro.sync.exml.grid.editing.ContentCompletionHost;
import ro.sync.exml.view.graphics.Point;

/**
 * The completion popup of the grid.
 */
public abstract class GridCompletionPopup implements ContentCompletionHost {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(GridCompletionPopup.class.getName());

  /**
   * The grid widget the popup belongs to.
   */
  private GridHost host;

  /**
   * The completion manager.
   */
  private final GridContentCompletionManager ccManager = new GridContentCompletionManager();

  /**
   * The document type provider of the page.
   */
  private DocumentTypeProvider documentTypeProvider;

  /**
   * <code>true</code> while the popup is shown.
   */
  private boolean showing;

  /**
   * @return The point, in the grid's coordinates, at which the popup is placed.
   */
  protected abstract Point getOriginPoint();

  /**
   * @param host The grid widget the popup belongs to.
   */
  public void setHost(GridHost host) {
    this.host = host;
  }

  /**
   * @return The grid widget the popup belongs to.
   */
  public GridHost getHost() {
    return host;
  }

  /**
   * @return <code>true</code> while the popup is shown.
   */
  public boolean isShowing() {
    return showing;
  }

  /**
   * Hides the popup.
   *
   * @param cancel <code>true</code> when no proposal is inserted.
   * @param scrolled <code>true</code> when the grid scrolled under the popup.
   * @param focusHost <code>true</code> to give the focus back to the grid.
   */
  public void hide(boolean cancel, boolean scrolled, boolean focusHost) {
    showing = false;
    logger.debug("Completion popup hidden, cancel {}, scrolled {}", cancel, scrolled);
    if (focusHost && host != null && !host.isDisposed()) {
      host.setFocus();
    }
  }

  /**
   * @param provider The document type provider of the page.
   */
  public void setDocumentTypeProvider(DocumentTypeProvider provider) {
    this.documentTypeProvider = provider;
  }

  /**
   * @return The document type provider of the page.
   */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  /**
   * @return The completion manager.
   */
  public ContentCompletionManager getCCManager() {
    return ccManager;
  }
}
