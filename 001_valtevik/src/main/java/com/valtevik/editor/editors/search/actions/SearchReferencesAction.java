/*
 * Searches the references of the component at the editor's selection, in the default scope or in
 * one that the user chooses. The system id of the searched document is asked for when the search
 * runs.
 */
package com.valtevik.editor.editors.search.actions;

import org.eclipse.jface.resource.ImageDescriptor;

import ro.sync.basic.io.SystemIdProvider;
import ro.sync.exml.editor.finders.SearchConstants;
import ro.sync.exml.editor.finders.context.FinderContext;

/**
 * Searches the references of a component.
 */
public abstract class SearchReferencesAction extends AbstractFindAction {

  /**
   * Gives the system id of the searched document.
   */
  protected final SystemIdProvider systemIdProvider;

  /**
   * <code>true</code> when the scope is chosen by the user (the label ends with an ellipsis).
   */
  private final boolean userScope;

  /**
   * @param systemIdProvider Gives the system id of the searched document.
   * @param actionKey The translation key of the action.
   * @param image The icon, may be null.
   * @param userScope <code>true</code> when the scope is chosen by the user.
   * @param finderContext Gives the module types of the document.
   * @param scope Where the search looks.
   * @param description The description of what is searched.
   */
  public SearchReferencesAction(SystemIdProvider systemIdProvider, String actionKey, ImageDescriptor image,
      boolean userScope, FinderContext finderContext, SearchConstants.Scope scope, String description) {
    super(actionKey, image, finderContext, scope, description);
    this.systemIdProvider = systemIdProvider;
    this.userScope = userScope;
    if (userScope && getText() != null && !getText().endsWith("...")) {
      setText(getText() + "...");
    }
  }

  /**
   * @return <code>true</code> when the scope is chosen by the user.
   */
  public boolean isUserScope() {
    return userScope;
  }
}
