/*
 * A toolbar action with a drop-down menu. The contributor adds it like any other editor action;
 * the arrow beside the button opens the menu that createMenu builds anew each time, and the button
 * itself runs performAction.
 */
package com.valtevik.editor.editors.actions;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An editor action shown as a button with a drop-down menu.
 */
public abstract class MenuDropDownAction extends EditorAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(MenuDropDownAction.class.getName());

  /**
   * The menu manager last built by createMenu, disposed when a new one replaces it.
   */
  private MenuManager lastMenuManager;

  /**
   * Creates the action.
   *
   * @param actionKey The key of the action text.
   * @param category The document kind the action acts on.
   * @param image The image of the action.
   * @param requiresWorkspaceFile Whether the action needs the document to be a workspace file.
   * @param toggle Second flag, kept as given.
   * @param enabledForReadOnly Whether the action is enabled for read-only documents.
   */
  public MenuDropDownAction(String actionKey, String category, ImageDescriptor image,
      boolean requiresWorkspaceFile, boolean toggle, boolean enabledForReadOnly) {
    super(actionKey, category, image, requiresWorkspaceFile, toggle, enabledForReadOnly);
    setMenuCreator(new IMenuCreator() {
      @Override
      public Menu getMenu(Control parent) {
        MenuManager manager = newMenuManager();
        return manager == null ? null : manager.createContextMenu(parent);
      }

      @Override
      public Menu getMenu(Menu parent) {
        MenuManager manager = newMenuManager();
        if (manager == null) {
          return null;
        }
        Menu menu = new Menu(parent);
        for (IContributionItem item : manager.getItems()) {
          item.fill(menu, -1);
        }
        return menu;
      }

      @Override
      public void dispose() {
        disposeLastMenu();
      }
    });
  }

  /**
   * Builds the drop-down menu, releasing the previous one.
   *
   * @return The new menu manager, or <code>null</code> when there is no menu.
   */
  private MenuManager newMenuManager() {
    disposeLastMenu();
    lastMenuManager = createMenu();
    logger.debug("Drop-down menu built for {}", getActionKey());
    return lastMenuManager;
  }

  /**
   * Releases the menu last built.
   */
  private void disposeLastMenu() {
    if (lastMenuManager != null) {
      lastMenuManager.dispose();
      lastMenuManager = null;
    }
  }

  /**
   * Creates the menu shown by the drop-down arrow. Called each time the menu opens.
   *
   * @return A new menu manager, or <code>null</code> when there is no menu.
   */
  public abstract MenuManager createMenu();
}
