/*
 * Ties the Author component to the core: it holds the edit commands and the factory of the
 * framework menu contributors, tells the core when popups may be shown (only while the component
 * is alive and has the focus) and repaints the component on refresh.
 */
package com.valtevik.editor.editors.author;

import ro.sync.ecss.component.AuthorEditorAccess;
import ro.sync.ecss.component.EditorController;
import ro.sync.ecss.extensions.ContributorFactory;

/**
 * Controller of the Author component.
 */
public class AuthorController implements AuthorEditorAccess {

  /**
   * The component.
   */
  private final AuthorEditorComponent component;

  /**
   * The edit commands, may be null.
   */
  private final EditorController editorController;

  /**
   * Creates the menu contributors of the frameworks.
   */
  private final ContributorFactory contributorFactory;

  /**
   * Constructor.
   *
   * @param component The Author component.
   * @param editorController The edit commands, may be null.
   * @param contributorFactory Creates the menu contributors of the frameworks.
   */
  public AuthorController(AuthorEditorComponent component, EditorController editorController,
      ContributorFactory contributorFactory) {
    this.component = component;
    this.editorController = editorController;
    this.contributorFactory = contributorFactory;
  }

  /**
   * @return true while the component is alive and has the focus.
   */
  @Override
  public boolean isPopupAllowed() {
    return !component.isDisposed() && component.isFocusOwnerHost();
  }

  /**
   * @return The edit commands, may be null.
   */
  public EditorController getEditorController() {
    return editorController;
  }

  /**
   * @return The factory of the menu contributors.
   */
  public ContributorFactory getContributorFactory() {
    return contributorFactory;
  }

  /**
   * Repaints the component.
   */
  public void refresh() {
    component.repaintHost();
  }
}
