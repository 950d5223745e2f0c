/*
 * Looks up the extension actions of an Author extension by ID. The lookups are cached; the cache
 * is cleared when the contributor is disposed.
 */
package com.valtevik.editor.editors.author.menu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.sync.ecss.extensions.ExtensionAction;

/**
 * Registry of the extension actions by ID.
 */
public class ActionRegistry {

  /**
   * The items of the extension.
   */
  private final List<ActionItem> items;

  /**
   * The actions found so far, by ID.
   */
  private final Map<String, ExtensionAction> cache = new HashMap<>();

  /**
   * Constructor.
   *
   * @param items The items of the extension.
   */
  public ActionRegistry(Collection<ActionItem> items) {
    this.items = new ArrayList<>(items);
  }

  /**
   * @param id The action ID.
   * @return The action with that ID, or null.
   */
  public ExtensionAction getAction(String id) {
    ExtensionAction action = cache.get(id);
    if (action == null) {
      for (ActionItem item : items) {
        if (id != null && id.equals(item.getId())) {
          action = item.getAction();
          cache.put(id, action);
          break;
        }
      }
    }
    return action;
  }

  /**
   * Clears the cached lookups.
   */
  public void clearCache() {
    cache.clear();
  }
}
