/*
 * Gives the Author context menus access to the views they may open (the outline, the attributes
 * and elements views). The breadcrumb bar receives one and hands it on to the context menu
 * builder.
 */
package com.valtevik.editor.editors.author.actions;

/**
 * Opens the views of the Author page on request.
 */
public interface AuthorViewFactoryAccess {

  /**
   * Shows a view of the workbench page.
   *
   * @param viewId The ID of the view.
   */
  void showView(String viewId);
}
