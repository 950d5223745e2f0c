/*
 * A tool bar action with a drop-down menu. The menu is built by createMenuManager each time it is
 * shown; a press on the button itself goes to dropDownPressed, before the action's own work.
 */
package com.valtevik.editor.editors.actions;

import com.valtevik.editor.AbstractSchemaAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;

/**
 * Action with a drop-down menu.
 */
public abstract class DropDownAction extends AbstractSchemaAction {

  /**
   * The menu manager of the menu shown last.
   */
  private MenuManager lastMenuManager;

  /**
   * Constructor.
   *
   * @param label The label of the action (already translated).
   * @param category The category of the action.
   * @param image The image of the action.
   */
  public DropDownAction(String label, String category, ImageDescriptor image) {
    super(null, category, IAction.AS_DROP_DOWN_MENU);
    setText(label);
    setToolTipText(label);
    if (image != null) {
      setImageDescriptor(image);
    }
    setMenuCreator(new IMenuCreator() {
      @Override
      public Menu getMenu(Control parent) {
        return newMenuManager().createContextMenu(parent);
      }

      @Override
      public Menu getMenu(Menu parent) {
        Menu menu = new Menu(parent);
        for (IContributionItem item : newMenuManager().getItems()) {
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
   * Builds a fresh menu manager, disposing the previous one.
   *
   * @return The menu manager.
   */
  private MenuManager newMenuManager() {
    disposeLastMenu();
    lastMenuManager = createMenuManager();
    return lastMenuManager;
  }

  /**
   * Disposes the menu shown last.
   */
  private void disposeLastMenu() {
    if (lastMenuManager != null) {
      lastMenuManager.dispose();
      lastMenuManager = null;
    }
  }

  /**
   * Called when the button itself is pressed, with the SWT event.
   *
   * @param event The event, may be null.
   */
  public void dropDownPressed(Event event) {
  }

  @Override
  protected void processEvent(Event event) {
    dropDownPressed(event);
  }

  /**
   * @return A new menu manager with the items of the drop-down menu.
   */
  public abstract MenuManager createMenuManager();
}
