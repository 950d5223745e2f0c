/*
 * Searches the components that the component at the editor's selection depends on, in the default
 * scope. The system id of the searched document is asked for when the search runs.
 */
package com.valtevik.editor.editors.search.actions;

import ro.sync.basic.io.SystemIdProvider;
import ro.sync.exml.editor.finders.SearchConstants;
import ro.sync.exml.editor.finders.context.FinderContext;

/**
 * Searches the dependencies of a component.
 */
public abstract class ComponentDependenciesAction extends AbstractFindAction {

  /**
   * Gives the system id of the searched document.
   */
  protected final SystemIdProvider systemIdProvider;

  /**
   * @param finderContext Gives the module types of the document.
   * @param systemIdProvider Gives the system id of the searched document.
   */
  public ComponentDependenciesAction(FinderContext finderContext, SystemIdProvider systemIdProvider) {
    super("Component_dependencies", null, finderContext, SearchConstants.Scope.DEFAULT,
        translator.getString("Component_dependencies"));
    this.systemIdProvider = systemIdProvider;
  }
}
