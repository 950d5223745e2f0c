package com.valtevik.editor.editors.author;

import ro.sync.ecss.extensions.ExtensionAction;
import com.valtevik.editor.swtutil.AuthorMenuManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.ui.application.action.MenuUILocation;
import ro.sync.ui.application.action.MenuUILocationProvider;

/**
 * Utility class that is responsible for grouping menus extensions.
 *
 */
public class MenuRegrouper {
	
	/**
	 * Translator.
	 */
	protected static final Translator translator = TranslationManager.getTranslator();
	
	/**
	 * Regroups the menu items according to their menu UI location.
	 * 
	 * @param menuManager the menu manager to regroup.
	 */
	public static void regroupMenu(IMenuManager menuManager) {
		// Maps each menu UI location to the one submenu that collects its items. The submenu sits
		// where the first item with that location was met.
		Map<MenuUILocation, AuthorMenuManager> groupMenus = new HashMap<MenuUILocation, AuthorMenuManager>();
		IContributionItem[] menuItems = menuManager.getItems();
		int length = menuItems.length;

		// The items were copied into menuItems first, so the loop can rebuild the menu from
		// scratch in the original order.
		menuManager.removeAll();
		for (int i = 0; i < length; i++) {
			IContributionItem menuItem = menuItems[i];
			boolean itemWasRegrouped = false;
			// A separator goes into every group that exists so far, and, not being regrouped, also
			// into the parent menu. Groups created later never get it.
			if (menuItem instanceof Separator) {
				// Add the separator to all extension groups.
				for (MenuUILocation menuUILocation : groupMenus.keySet()) {
					AuthorMenuManager authorMenuManager = groupMenus.get(menuUILocation);
					authorMenuManager.add(new Separator());
				}
			} else {
				// Get the menu UI location.
				MenuUILocation menuUILocation = null;
				// For action items the location comes from the action; other items may provide it
				// themselves.
				if (menuItem instanceof ActionContributionItem) {
					IAction action = ((ActionContributionItem) menuItem).getAction();
					if (action instanceof MenuUILocationProvider) {
						menuUILocation = ((MenuUILocationProvider) action).getMenuUILocation();
					}
				} else if (menuItem instanceof MenuUILocationProvider) {
					menuUILocation = ((MenuUILocationProvider) menuItem).getMenuUILocation();
				}
				if (menuUILocation != null) {
					IMenuManager groupMenu = groupMenus.get(menuUILocation);
					if (groupMenu == null) {
						// Create the group menu on the first extension found.
						groupMenu = new AuthorMenuManager(
								translator.getString(menuUILocation.getKey()),
								menuUILocation.getKey());
						// The new group menu takes the place of the first item with this location
						// in the parent menu.
						addItemIfEnabled(menuManager, groupMenu);
						groupMenus.put(menuUILocation, (AuthorMenuManager) groupMenu);
					}
					addItemIfEnabled(groupMenu, menuItem);
					itemWasRegrouped = true;
				} else if (menuItem instanceof AuthorMenuManager) {
					AuthorMenuManager authorMenuManager = (AuthorMenuManager) menuItem;
					IContributionItem[] authorMenuItems = authorMenuManager.getItems();
					int menuItemsLength = authorMenuItems.length;
					boolean hasCustom = false;
					// An empty submenu is never regrouped and is simply re-added below.
					if (menuItemsLength > 0) {
						// Check if the submenu contains an extension action.
						for (int j = 0; j < authorMenuItems.length; j++) {
							IContributionItem item = authorMenuItems[j];
							if (item instanceof ActionContributionItem) {
								IAction action = ((ActionContributionItem) item).getAction();
								if (action instanceof ExtensionAction) {
									hasCustom = true;
									break;
								}
							}
						}
	
						// Get menu manager for extension group.
						String menuText = authorMenuManager.getMenuText();
						if (menuText != null) {
							// Mnemonic '&' markers are stripped so the text can be matched by
							// MenuUILocation.fromMenuText.
							menuText = menuText.replaceAll("&", "");
							menuUILocation = MenuUILocation.fromMenuText(menuText);
							if (menuUILocation != null) {
								AuthorMenuManager groupMenuManager = groupMenus.get(menuUILocation);
								if (groupMenuManager != null) {
									// Merge contents.
									if (hasCustom) {
										// If has extensions move it before the group menu.
										menuManager.remove(groupMenuManager);
										authorMenuManager.add(new Separator());
										
										IContributionItem[] existingGroupMenuItems =
												groupMenuManager.getItems();
										for (IContributionItem contributionItem : existingGroupMenuItems) {
											addItemIfEnabled(
													authorMenuManager, contributionItem);
										}
										groupMenus.put(menuUILocation, authorMenuManager);
										addItemIfEnabled(menuManager, authorMenuManager);
									} else {
										// Otherwise this submenu's items are appended to the
										// existing group after a separator, and the submenu itself
										// is dropped.
										groupMenuManager.add(new Separator());
										for (int j = 0; j < menuItemsLength; j++) {
											groupMenuManager.add(authorMenuItems[j]);
										}
									}
								} else {
									// Create the group menu manager.
									groupMenus.put(menuUILocation, authorMenuManager);
									authorMenuManager.add(new Separator());
									addItemIfEnabled(menuManager,
											groupMenus.get(menuUILocation));
								}
								itemWasRegrouped = true;
							}
						}
					}
				}
			}
			
			// Items not moved into a group keep their place in the parent menu.
			if (!itemWasRegrouped) {
				addItemIfEnabled(menuManager, menuItem);
			}
		}
	}

	/**
	 * Adds the contribution item if enabled.    	
	 * Actions that are disabled are removed.
	 * 
	 * @param menuManager The menu manager to which we add the contribution item.
	 * @param menuItem    The menu item to add.
	 */
    private static void addItemIfEnabled(IMenuManager menuManager, IContributionItem menuItem) {
      // Null items are ignored.
      if (menuItem == null) {
    	return;
      }
      
      IContributionItem createdMenuItem = null;
      if (menuItem.isEnabled()) {
        createdMenuItem = menuItem;
      }
      // Disabled items are dropped, but separators are always added.
      if (createdMenuItem != null || menuItem.isSeparator()) {
        // Add the item.
        menuManager.add(createdMenuItem != null ? createdMenuItem : menuItem);
        // Nested menus are pruned only after they have been added.
        if (menuItem instanceof IMenuManager) {
          // Remove all disabled actions from the menu.
          removeDisabledItems((IMenuManager) menuItem);
        }
      }
    }

    /**
     * Removes disabled menu items.
     * 
     * @param authorMenuManager Author menu manager.
     */
    private static void removeDisabledItems(IMenuManager authorMenuManager) {
      if (authorMenuManager != null) {
        IContributionItem[] contributionItems = authorMenuManager.getItems();
        // The loop runs over a copy of the items, so removing entries inside it is allowed.
        for (IContributionItem contributionItem : contributionItems) {
          if (contributionItem != null) {
            if (!contributionItem.isEnabled() && !contributionItem.isSeparator()) {
              authorMenuManager.remove(contributionItem);
            } else {
              // Perform the operation for nested menus.
              if (contributionItem instanceof IMenuManager) {
                removeDisabledItems((IMenuManager) contributionItem);
              }
            }
          }
        }
      }
    }
}
