/*
 * Select All of a visual editor view: the whole document of the viewport is selected.
 */
package com.valtevik.editor.editors.author.ui.actions;

import com.valtevik.editor.AbstractSchemaAction;

import ro.sync.ecss.component.AuthorViewport;

/**
 * Selects the whole document of a visual editor view.
 */
public class SelectAllAction extends AbstractSchemaAction {

  /**
   * The viewport.
   */
  private final AuthorViewport viewport;

  /**
   * Constructor.
   *
   * @param viewport The viewport.
   */
  public SelectAllAction(AuthorViewport viewport) {
    super("Select_all", "Author");
    this.viewport = viewport;
  }

  /**
   * @see com.valtevik.editor.AbstractSchemaAction#performAction()
   */
  @Override
  public void performAction() {
    viewport.selectAll();
  }
}
