/*
 * The context that the node actions of the Author page run in: the page creates it and hands it
 * on, through its outline, to the node context menus, which keep the page's actions there.
 */
package com.valtevik.editor.editors.author.actions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;

/**
 * The actions of an Author page by ID, for the node menus.
 */
public class AuthorActionContext {

  /**
   * The actions by ID, in the order added.
   */
  private final Map<String, IAction> actions = new LinkedHashMap<String, IAction>();

  /**
   * @param id The ID of the action.
   * @param action The action.
   */
  public void putAction(String id, IAction action) {
    actions.put(id, action);
  }

  /**
   * @return The actions by ID, in the order added.
   */
  public Map<String, IAction> getActions() {
    return actions;
  }
}
