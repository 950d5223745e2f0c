/*
 * Common base of the pages that the plug-in's page-book views show for an editor, such as the
 * pages an editor gives through getAdapter. getViewPageID names the page for usage tracking, the
 * way BaseView.getViewPartID names a view.
 */
package com.valtevik.editor.view;

import org.eclipse.ui.part.Page;

/**
 * Base class for the view pages of the plug-in.
 */
public abstract class BaseViewPage extends Page {

  /**
   * Get the ID of this view page, used to identify the page in usage tracking.
   * 
   * @return The view page ID.
   */
  public abstract String getViewPageID();
}
