/*
 * Builds a menu of three contribution items, two of whose actions report one shared MenuUILocation
 * with a plain action between them. It runs MenuRegrouper.regroupMenu on that menu and checks the
 * resulting item list by identity, so the regrouper must move the original items rather than
 * copies.
 */
package com.valtevik.editor.editors.author;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtevik.editor.swtutil.AuthorMenuManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.junit.jupiter.api.Test;

import ro.sync.ui.application.action.MenuUILocation;
import ro.sync.ui.application.action.MenuUILocationProvider;

/**
 * Extension actions that name the same menu location are gathered in one submenu, placed where
 * the first of them was; the other items keep their order.
 */
class MenuRegrouperTest {

  /** An action with a menu location. */
  private static class LocatedAction extends Action implements MenuUILocationProvider {
    /**
     * Returned unchanged by getMenuUILocation; both located actions in the test share one
     * instance.
     */
    private final MenuUILocation location;

    LocatedAction(String text, MenuUILocation location) {
      super(text);
      this.location = location;
    }

    @Override
    public MenuUILocation getMenuUILocation() {
      return location;
    }
  }

  @Test
  void actionsOfOneLocationGoInOneSubmenu() {
    // One location object for both located actions; the submenu it produces is checked to have the
    // id "Table".
    MenuUILocation table = new MenuUILocation("Table", "Table");
    MenuManager menu = new MenuManager();
    ActionContributionItem first = new ActionContributionItem(new LocatedAction("Insert row", table));
    // An anonymous Action that does not implement MenuUILocationProvider, so it has no location
    // and has to stay a top-level item.
    ActionContributionItem plain = new ActionContributionItem(new Action("Copy") { });
    ActionContributionItem second = new ActionContributionItem(new LocatedAction("Delete row", table));
    menu.add(first);
    menu.add(plain);
    // The order is first, plain, second: the located items are not adjacent, so grouping has to
    // pull the second one out from behind the plain item.
    menu.add(second);

    MenuRegrouper.regroupMenu(menu);

    IContributionItem[] items = menu.getItems();
    // Three items become two: the submenu in the first item's place, then the plain item, which is
    // now last because the second located item left the top level.
    assertEquals(2, items.length);
    assertTrue(items[0] instanceof AuthorMenuManager);
    assertEquals("Table", items[0].getId());
    assertSame(plain, items[1]);
    IContributionItem[] grouped = ((AuthorMenuManager) items[0]).getItems();
    assertEquals(2, grouped.length);
    assertSame(first, grouped[0]);
    assertSame(second, grouped[1]);
  }
}
