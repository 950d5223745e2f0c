/*
 * Searches the declarations of the component at the editor's selection, in the default scope.
 */
package com.valtevik.editor.editors.search.actions;

import ro.sync.exml.editor.finders.SearchConstants;
import ro.sync.exml.editor.finders.context.FinderContext;

/**
 * Searches the declarations of a component.
 */
public abstract class SearchDeclarationsAction extends AbstractFindAction {

  /**
   * @param finderContext Gives the module types of the document.
   */
  public SearchDeclarationsAction(FinderContext finderContext) {
    super("Search_declarations", null, finderContext, SearchConstants.Scope.DEFAULT,
        translator.getString("Search_declarations"));
  }
}
