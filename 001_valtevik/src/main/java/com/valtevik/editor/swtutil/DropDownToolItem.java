/*
 * A drop-down tool item whose menu lists actions. The actions are kept in order; a null action
 * stands for a separator. The menu is built anew each time it opens, so it always shows the current
 * text, checked and enabled state of the actions. A click on the item itself opens the menu too
 * when the item was made to do so; otherwise it runs showDropDown with the first action.
 */
package com.valtevik.editor.swtutil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Tool item with a drop-down menu of actions.
 */
public class DropDownToolItem extends ToolItem {

  /** The actions of the menu, null for separators. */
  private final List<IAction> actions = new ArrayList<>();

  /** The menu, while it is shown. */
  private Menu menu;

  /** Open the menu on a click on the item itself too. */
  private final boolean dropDownOnClick;

  /**
   * Constructor.
   *
   * @param parent The tool bar.
   * @param showText true to show the text on the item, false to use it as tooltip only.
   * @param dropDownOnClick true to open the menu on a click on the item itself.
   * @param text The text of the item.
   */
  public DropDownToolItem(ToolBar parent, boolean showText, boolean dropDownOnClick, String text) {
    super(parent, SWT.DROP_DOWN);
    this.dropDownOnClick = dropDownOnClick;
    if (showText) {
      setText(text);
    }
    setToolTipText(text);
    addListener(SWT.Selection, e -> {
      if (e.detail == SWT.ARROW || this.dropDownOnClick) {
        openMenu();
      } else if (!actions.isEmpty()) {
        showDropDown(actions.get(0));
      }
    });
    addDisposeListener(e -> {
      if (menu != null && !menu.isDisposed()) {
        menu.dispose();
      }
    });
  }

  /**
   * Called on a click on the item when it does not open the menu.
   *
   * @param action The first action.
   */
  public void showDropDown(IAction action) {
    action.run();
  }

  /**
   * @param action The action to add, null for a separator.
   */
  public void addAction(IAction action) {
    actions.add(action);
  }

  /**
   * Removes all the actions.
   */
  public void removeAllActions() {
    actions.clear();
  }

  /**
   * Updates the item after the actions changed: it is enabled only while it has actions and is
   * enabled.
   */
  public void refresh() {
    if (!isDisposed()) {
      setEnabled(getEnabled() && !actions.isEmpty());
    }
  }

  /**
   * Builds and opens the menu under the item.
   */
  private void openMenu() {
    if (menu != null && !menu.isDisposed()) {
      menu.dispose();
    }
    menu = new Menu(getParent().getShell(), SWT.POP_UP);
    for (IAction action : actions) {
      if (action == null) {
        new MenuItem(menu, SWT.SEPARATOR);
      } else {
        new ActionContributionItem(action).fill(menu, -1);
      }
    }
    Rectangle bounds = getBounds();
    Point location = getParent().toDisplay(bounds.x, bounds.y + bounds.height);
    menu.setLocation(location);
    menu.setVisible(true);
  }

  @Override
  protected void checkSubclass() {
    // Subclassing is allowed: the item is used as a tool item.
  }
}
