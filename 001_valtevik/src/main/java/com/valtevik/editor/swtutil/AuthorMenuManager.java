/*
 * Menu manager of the plug-in's context menus and view menus: a JFace menu manager that the callers
 * fill with their actions.
 */
package com.valtevik.editor.swtutil;

import ro.sync.ui.application.menu.MenuContext;

import org.eclipse.jface.action.MenuManager;

/**
 * Menu manager of the plug-in's context menus.
 */
public class AuthorMenuManager extends MenuManager {

  /**
   * Creates a menu manager without ID.
   */
  public AuthorMenuManager() {
    super();
  }

  /**
   * Creates a menu manager.
   *
   * @param text The menu text.
   */
  public AuthorMenuManager(String text) {
    super(text);
  }

  /**
   * Creates a menu manager with a text and an ID.
   *
   * @param text The text of the menu.
   * @param id The menu ID.
   */
  public AuthorMenuManager(String text, String id) {
    super(text, id);
  }

  /**
   * The context of the menu (for example the table menu), null if none.
   */
  private MenuContext menuContext;

  /**
   * @param menuContext The context of the menu, null if none.
   */
  public void setMenuContext(MenuContext menuContext) {
    this.menuContext = menuContext;
  }

  /**
   * @return The context of the menu, null if none.
   */
  public MenuContext getMenuContext() {
    return menuContext;
  }
}
