/*
 * Builds a menu tab over a menu bar that holds two items and selects the first. It then fires
 * Remove's Selection listeners directly, without a real click. The test checks that only the
 * second item is left and that the menu bar, the parent of the removed entry, becomes the
 * selection in the tab's tree viewer. A depth-first helper finds the Remove button by its text.
 */
package com.valtevik.editor.preferences.dialogs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ro.sync.ecss.persistance.ActionPO;
import ro.sync.ecss.persistance.MenuEntryPO;
import ro.sync.ecss.persistance.MenuItemPO;
import ro.sync.ecss.persistance.MenuPO;
import ro.sync.exml.options.doctype.extensions.ActionsProvider;

/**
 * The menu tab of a document type removes an entry and selects the menu that held it.
 */
class MenuEntriesTabTest {

  /** The shell of the tab. */
  private Shell shell;

  @AfterEach
  void tearDown() {
    if (shell != null) {
      shell.dispose();
    }
  }

  @Test
  void removeSelectsTheMenuThatHeldTheEntry() {
    shell = new Shell(Display.getDefault());
    // A stub with no actions: getActions is empty and getAction returns null for any id.
    ActionsProvider actions = new ActionsProvider() {
      @Override
      public ActionPO getAction(String id) {
        return null;
      }

      @Override
      public ActionPO[] getActions() {
        return new ActionPO[0];
      }
    };
    MenuEntriesTab tab = new MenuEntriesTab(shell, actions, "Menu", false, null, false, null);
    MenuItemPO bold = new MenuItemPO("bold");
    MenuItemPO italic = new MenuItemPO("italic");
    MenuPO menuBar = new MenuPO("Menu");
    // The root menu holds two entries, bold then italic, and bold is the one removed.
    menuBar.setMenuEntriesDescriptorList(new MenuEntryPO[] {bold, italic});
    tab.setRootMenu(menuBar);

    // Passing true also asks the viewer to reveal the selected entry.
    tab.treeViewer.setSelection(new StructuredSelection(bold), true);
    find(tab, "Remove").notifyListeners(SWT.Selection, null);

    // Only italic is left, so the removed entry is taken out of the menu's own list.
    assertArrayEquals(new MenuEntryPO[] {italic}, menuBar.getMenuEntriesDescriptorList());
    TreeViewer tree = tab.treeViewer;
    // After removal, the first selected element must be the menu that held the entry.
    assertSame(menuBar, ((IStructuredSelection) tree.getSelection()).getFirstElement());
  }

  /** @return The button with the text. */
  private static Button find(Composite parent, String text) {
    // Walks the children depth-first and returns the first button whose text matches, or null when
    // no button matches.
    for (Control child : parent.getChildren()) {
      if (child instanceof Button && text.equals(((Button) child).getText())) {
        return (Button) child;
      } else if (child instanceof Composite) {
        Button found = find((Composite) child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
