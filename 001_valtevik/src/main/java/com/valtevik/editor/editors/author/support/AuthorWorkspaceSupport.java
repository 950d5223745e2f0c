/*
 * What a visual editor viewport takes from the workbench: the editor part, its site, and the
 * outline, attributes, elements, entities, review and breadcrumb views that follow the viewport.
 * A viewport that is not in an editor (such as a compare side) gives only the viewport.
 */
package com.valtevik.editor.editors.author.support;

import ro.sync.ecss.component.AuthorViewport;

/**
 * The workbench support of a visual editor viewport.
 */
public class AuthorWorkspaceSupport {

  /**
   * The editor part, null for none.
   */
  private final Object editor;

  /**
   * The viewport.
   */
  private final AuthorViewport viewport;

  /**
   * The views that follow the viewport, in the order given; null entries for none.
   */
  private final Object[] views;

  /**
   * Constructor.
   *
   * @param editor The editor part, null for none.
   * @param viewport The viewport.
   * @param site The editor site, null for none.
   * @param outline The outline, null for none.
   * @param attributesView The attributes view, null for none.
   * @param elementsView The elements view, null for none.
   * @param entitiesView The entities view, null for none.
   * @param reviewView The review view, null for none.
   * @param breadcrumb The breadcrumb, null for none.
   */
  public AuthorWorkspaceSupport(Object editor, AuthorViewport viewport, Object site, Object outline,
      Object attributesView, Object elementsView, Object entitiesView, Object reviewView, Object breadcrumb) {
    this.editor = editor;
    this.viewport = viewport;
    this.views = new Object[] {site, outline, attributesView, elementsView, entitiesView, reviewView, breadcrumb};
  }

  /**
   * @return The editor part, null for none.
   */
  public Object getEditor() {
    return editor;
  }

  /**
   * @return The viewport.
   */
  public AuthorViewport getViewport() {
    return viewport;
  }

  /**
   * @return The site and views that follow the viewport.
   */
  public Object[] getViews() {
    return views.clone();
  }
}
