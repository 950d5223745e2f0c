/*
 * Builds the menubar menu, the popup menu entries and the toolbars that an author extension
 * descriptor declares, and answers content-completion and action queries for that extension. The
 * constructor reads every action descriptor into one ActionItem per ID, kept in descriptor order.
 * All menu and toolbar building looks actions up in that map by ID, logging and skipping IDs that
 * are missing. Menu entries are walked recursively by type: submenus become AuthorMenuManager
 * instances that are recorded for disposal, while nested toolbars become drop-down actions whose
 * enabled state is tracked in a weak map and recomputed from the actions they reference. dispose
 * clears the action registry cache, disposes the recorded menu managers and then disposes the base
 * contributor.
 */
package com.valtevik.editor.editors.author.menu;

import com.valtevik.editor.editors.ActionBarContributorCustomizer;
import com.valtevik.editor.editors.actions.DropDownAction;
import com.valtevik.editor.editors.author.AuthorEditorPage;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.ui.context.ContextItemsFilter;
import ro.sync.ecss.component.ui.context.ContextItemsUtil;
import ro.sync.ecss.contentcompletion.ccitems.ContentCompletionActionItem;
import ro.sync.ecss.contentcompletion.ccitems.ContentCompletionOperationItem;
import ro.sync.ecss.extensions.AbstractExtensionContributor;
import ro.sync.ecss.extensions.ExtensionAction;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.editor.IAuthorExtensionAction;
import ro.sync.ecss.persistance.ActionPO;
import ro.sync.ecss.persistance.AuthorExtensionPO;
import ro.sync.ecss.persistance.ContextProviderPO;
import ro.sync.ecss.persistance.MenuEntryPO;
import ro.sync.ecss.persistance.MenuItemPO;
import ro.sync.ecss.persistance.MenuPO;
import ro.sync.ecss.persistance.ToolbarEntryPO;
import ro.sync.ecss.persistance.ToolbarItemPO;
import ro.sync.ecss.persistance.ToolbarPO;
import ro.sync.exml.editor.persistance.ExtensionStateListener;
import ro.sync.ui.application.menu.MenuContext;
import ro.sync.xml.xpath.XPathEvaluator;

/**
 * Provides the menubar, the popup menu and the toolbars defined by an author extension.
 */
public class ExtensionMenuContributor extends AbstractExtensionContributor implements ContextItemsFilter {

  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(ExtensionMenuContributor.class.getName());
  
  /**
   * The extension actions mapped by ID.
   */
  Map<String, ActionItem> actionsById;
  
  /**
   * The created menu managers.
   */
  private final List<MenuManager> menuManagers = new ArrayList<>();
  
  /**
   * The context items provider of the extension.
   */
  private ContextProviderPO contextItemsProvider;
  
  /**
   * Cache with the actions.
   */
  private ActionRegistry actionRegistry;
  
  /**
   * The drop-down toolbar items and their descriptors.
   */
  private final WeakHashMap<DropDownAction, ToolbarPO> toolbarByItem = new WeakHashMap<>();

  /**
   * Constructor.
   * 
   * @param authorAccess Access to the author functionality.
   * @param extensionPO The extension descriptor.
   * @param extensionStateListener The change listener.
   * @param authorViewport The author component.
   * @param xPathEvaluator Utility class used to determine locations of elements using XPath.
   */
  public ExtensionMenuContributor(
			AuthorAccess authorAccess, AuthorExtensionPO extensionPO, 
      ExtensionStateListener extensionStateListener, AuthorViewport authorViewport, XPathEvaluator xPathEvaluator) {
    super(authorAccess, null, extensionPO, extensionStateListener, authorViewport, xPathEvaluator);
    // initActions must run before the registry is built, because the registry is created from the
    // values of the map that initActions fills.
    initActions();
    actionRegistry = new ActionRegistry(actionsById.values());
  }
  
  /**
   * Init the actions.
   */
  private void initActions() {
    // A LinkedHashMap keeps the actions in descriptor order, and a later descriptor with an ID
    // already in use replaces the earlier item under that ID. Without an extension descriptor the
    // map stays empty and no context items provider is set.
    actionsById = new LinkedHashMap<String, ActionItem>();
    if (extensionDescriptor != null) {
      ActionPO[] actionDescriptors = extensionDescriptor.getActionDescriptors();
      if (actionDescriptors != null) {
        for (int i = 0; i < actionDescriptors.length; i++) {
          ActionPO actionPO = actionDescriptors[i];
          ActionItem actionItem = new ActionItem(authorAccess, actionPO, extensionStateListener, authorViewport, xpathEvaluator);
          actionsById.put(actionPO.getId(), actionItem);
        }
      }
      contextItemsProvider = extensionDescriptor.getContextItemsProvider();
    }
  }
  
  /**
   * @return The actions mapped by ID, or <code>null</code> when there is no extension descriptor.
   */
  public Map<String, ActionItem> getActions(){
    // When there is no descriptor the map is empty rather than absent, but callers get null in
    // that case.
    return extensionDescriptor != null ? actionsById : null;
  }
  
  /**
   * Fill the context menu.
   * 
   * @param inMenu Destination menu.
   * @param menuContexts Collects the contexts of the created submenus.
   * @param enabledItems If <code>true</code> the enabled state of the actions is updated first.
   * 
   * @return <code>true</code> if something has been added.
   */
  public boolean fillPopupMenu(IMenuManager inMenu, Set<MenuContext> menuContexts, boolean enabledItems) {
    boolean somethingWasAdded = false;
    if (extensionDescriptor != null) {
      if (enabledItems) {
        // The update runs before any entries are built, so the isEnabled checks made while adding
        // items see the refreshed state.
        updateActionsEnabledState();
      }
      
      MenuPO popupMenuDescriptor = extensionDescriptor.getPopupMenuDescriptor();
      if (popupMenuDescriptor != null) {
        MenuEntryPO[] menuEntriesDescriptorList = popupMenuDescriptor.getMenuEntriesDescriptorList();
        if (menuEntriesDescriptorList.length > 0) {
          // A separator is placed before the extension's entries only when there are some, so an
          // empty popup descriptor adds nothing and the result stays false.
          inMenu.add(new Separator());
          // Passing false means only the actions enabled at this moment are added to the popup.
          addMenuEntries(menuEntriesDescriptorList, inMenu, false, menuContexts);
          somethingWasAdded = true;
        }
      }
    }

    return somethingWasAdded;
  }


  /**
	 * Create the specified menu.
	 * 
	 * @param menuDescriptor Menu descriptor.
	 * @param onlyEnabledActions <code>true</code> to add all the actions, <code>false</code> to add only the enabled ones.
	 * @param menuContexts Collects the contexts of the created submenus.
	 * @return The dynamic menu.
	 */
	private AuthorMenuManager createMenu(MenuEntryPO menuDescriptor, boolean onlyEnabledActions, Set<MenuContext> menuContexts
			) {
		// Only descriptors of type 2 become menus; any other type is logged and null is returned.
		AuthorMenuManager topLevelMenu = null;
    // Submenu type.
    if(menuDescriptor.getType() == 2) {
      final MenuPO menuPO = (MenuPO) menuDescriptor;
      topLevelMenu = new AuthorMenuManager(
          addMnemonic(authorAccess.getAuthorResourceBundle().composeMessage(menuPO.getLabel()), menuPO.getAccessKey()),
          menuPO.getLabel()) {

        @Override
        public void fill(Menu parent, int index) {
          super.fill(parent, index);

          // Expose the icon on the menu.
          try {
            // The MenuItem that MenuManager created for this submenu is read through its declared
            // field so the descriptor's icon can be set on it. If the field cannot be read or the
            // icon fails, the exception is swallowed and the menu is shown without an icon.
            Field field = MenuManager.class.getDeclaredField("menuItem");
            field.setAccessible(true);
            MenuItem item = (MenuItem) field.get(this);
            if (item != null) {
              ImageDescriptor imageDescriptorFromPath = IconLoader.getImageDescriptor(
                  menuPO.getIconPath(),
                  null);
              // A new Image is created on every fill, and the dispose listener frees it together
              // with the menu item, since SWT images are not released by garbage collection.
              Image image = imageDescriptorFromPath != null ? imageDescriptorFromPath.createImage() : null;
              item.setImage(image);
              if (image != null)
                item.addDisposeListener(new DisposeListener() {

                  @Override
                  public void widgetDisposed(DisposeEvent e) {
                    image.dispose();
                  }
                });
            }
          } catch (Throwable e) {
            // The menu stays without an icon.
          }
        }
      };
      // Only the context string "table" maps to a menu context; any other value leaves it null, so
      // addSubmenu does not collect it.
      topLevelMenu.setMenuContext("table".equals(menuPO.getContext())
          ? MenuContext.TABLE : null);
      // Recording the manager lets disposeMenuManagers free it later. The entries are added
      // afterwards, with the same filtering flag and context set passed down to any nested
      // submenus.
      menuManagers.add(topLevelMenu);
      addMenuEntries(menuPO.getMenuEntriesDescriptorList(), topLevelMenu, onlyEnabledActions, menuContexts);
		} else {
      logger.warn("Unknown menu item type: " + menuDescriptor.getType());
		}
		return topLevelMenu;
	}

	/**
	 * Add the mnemonic to the menu item text.
	 * 
	 * @param text Menu item text.
	 * @param mnemonic The mnemonic.
	 * @return The test with the mnemonic added.
	 */
	private String addMnemonic(String text, char mnemonic) {
	  String intermediate = text;
	  // The first character that matches the mnemonic, ignoring case, gets an ampersand before it:
	  // for "Table" and 'b' the result is "Ta&ble". With no match, or with a mnemonic equal to
	  // Character.UNASSIGNED, the text is returned unchanged.
	  if (mnemonic != Character.UNASSIGNED) {
	    char lowerCaseMnemonic = Character.toLowerCase(mnemonic);
      for (int i = 0; i < text.length(); i++) {
        if (lowerCaseMnemonic == Character.toLowerCase(text.charAt(i))) {
          String before = text.substring(0, i);
          String after = text.substring(i);
          intermediate = before + "&" + after;
          break;
        }
      }
    }
    return intermediate;
	}
	
	/**
	 * Add the menu entries.
	 * 
	 * @param menuEntriesDescriptorList The menu entries descriptors.
	 * @param parent Parent menu.
	 * @param onlyEnabledActions <code>true</code> to add all the actions, <code>false</code> to add only the enabled ones.
	 * @param menuContexts Collects the contexts of the created submenus.
	 */
	private void addMenuEntries(
			MenuEntryPO[] menuEntriesDescriptorList, IMenuManager parent, boolean onlyEnabledActions,
			Set<MenuContext> menuContexts
			) {
    for (int i = 0; i < menuEntriesDescriptorList.length; i++) {
      MenuEntryPO menuDescriptor = menuEntriesDescriptorList[i];
      // Entry types other than 0, 1 and 2 are ignored.
      switch (menuDescriptor.getType()) {
      // Action.
      case 0:
        addActionItem(parent, menuDescriptor, onlyEnabledActions);
        break;
      // Separator.
      case 1:
        parent.add(new Separator());
        break;
      // Submenu.
      case 2:
        addSubmenu(parent, menuDescriptor, onlyEnabledActions, menuContexts
            );
        break;
      }
    }
  }


  /**
	 * Add an action item.
	 * 
	 * @param parent Parent menu.
	 * @param menuDescriptor Menu descriptor.
	 * @param enabledItems If <code>true</code> the action is added even when it is disabled. 
	 */
	private void addActionItem(IMenuManager parent, MenuEntryPO menuDescriptor, boolean enabledItems) {
		MenuItemPO menuItem = (MenuItemPO) menuDescriptor;
		ActionItem actionItem = actionsById.get(menuItem.getActionID());
		if (actionItem != null) {
			// An action is added when the flag is true or when the action is currently enabled, so
			// false filters out disabled actions; an entry naming an undefined action ID is only
			// logged.
			if(enabledItems || actionItem.isEnabled()) {
				parent.add(actionItem);
			}
		} else {
	      logger.warn("Action with ID " + menuItem.getActionID() + " is not defined");
		}
	}

	/**
	 * Add a submenu.
	 * 
	 * @param parent Parent menu.
	 * @param menuDescriptor Menu descriptor.
	 * @param onlyEnabledActions <code>true</code> to add all the actions, <code>false</code> to add only the enabled ones.
	 * @param menuContexts Collects the contexts of the created submenus.
	 */
	private void addSubmenu(
			IMenuManager parent, MenuEntryPO menuDescriptor, boolean onlyEnabledActions,
			Set<MenuContext> menuContexts
			) {
		AuthorMenuManager sub =  
				createMenu(menuDescriptor, onlyEnabledActions, menuContexts
				);
		parent.add(sub);
		// Submenus that carry a context are recorded in menuContexts; when menuContexts is null, as the menubar passes
		// it, this step is skipped.
		if (sub != null && menuContexts != null) {
			MenuContext menuContext = 
					sub.getMenuContext();
			if (menuContext != null) {
				menuContexts.add(menuContext);
			}
		}
	}
  
  /**
   * Checks if a toolbar has entries.
   * 
   * @param toolbarType Index of the toolbar.
   * @return <code>true</code> if the toolbar has entries.
   */
  public boolean hasToolbarEntries(int toolbarType){
    if (extensionDescriptor != null) {
      // The toolbar type indexes this array; an index at or past its length gives false here and
      // adds nothing in fillToolbar.
      ToolbarPO[] toolbarDescriptors = extensionDescriptor.getToolbarDescriptors(16);
      if(toolbarType < toolbarDescriptors.length){
        ToolbarEntryPO[] teps = toolbarDescriptors[toolbarType].getToolbarEntriesDescriptorList();
        return teps != null && teps.length > 0;
      }
    }
    
    return false;
  }

  /**
   * Fill the toolbar.
   * 
   * @param manager The destination toolbar.
   * @param toolbarType Index of the toolbar.
   */
  public void fillToolbar(ToolBarManager manager, int toolbarType) {
    if (extensionDescriptor != null) {
      ToolbarPO[] toolbarDescriptors = extensionDescriptor.getToolbarDescriptors(16);
      if(toolbarType < toolbarDescriptors.length){
        ToolbarPO toolbarDescriptor = toolbarDescriptors[toolbarType];
        ToolbarEntryPO[] toolbarEntriesDescriptorList = toolbarDescriptor.getToolbarEntriesDescriptorList();
        for (int i = 0; i < toolbarEntriesDescriptorList.length; i++) {
          // Type 1 is a separator, 0 is an action and 3 is a nested toolbar shown as a drop-down;
          // other entry types are skipped.
          ToolbarEntryPO toolbarEntryPO = toolbarEntriesDescriptorList[i];
          // Separator.
          if (1 == toolbarEntryPO.getType()){
            manager.add(new Separator());
          // Action.
          } else if (0 == toolbarEntryPO.getType()) {
            ToolbarItemPO toolbarItem = (ToolbarItemPO) toolbarEntryPO;
            ActionItem actionItem = actionsById.get(toolbarItem.getActionID());
            if (actionItem != null) {
              manager.add(actionItem);
            } else {
              logger.warn("Action with ID: " + toolbarItem.getActionID() + " is not declared.");
            }
          // Nested toolbar.
          } else if (3 == toolbarEntryPO.getType()) {
          	// Configure action in toolbar.
          	final ToolbarPO toolbarDescriptor2 = (ToolbarPO) toolbarEntryPO;
          	String iconPath = toolbarDescriptor2.getSmallIconPath();
          	// A blank small icon path falls back to the large one, and IconLoader is given the
          	// default toolbar icon to use when that path still yields no image.
          	if (iconPath == null || iconPath.trim().length() == 0) {
          		// use the large icon
              iconPath = toolbarDescriptor2.getLargeIconPath();
          	}
            ImageDescriptor iconDescriptor = 
                IconLoader.getImageDescriptor(iconPath, Icons.DEFAULT_TOOLBAR_ICON);
          	DropDownAction dropDownAction = 
                new DropDownAction(
                    authorAccess.getAuthorResourceBundle().composeMessage(toolbarDescriptor2.getId()), 
                    "Author", 
                    iconDescriptor) {

            @Override
          	public void dropDownPressed(Event event) {
          	  // On drop down button press.
          		if (event != null) {
          			// The drop-down menu is shown on the toolbar that the pressed item belongs to;
          			// a null event or an event from a widget that is not a ToolItem is ignored.
          			Widget widget = event.widget;
          			if (widget instanceof ToolItem) {
          				getMenuCreator().getMenu(
          						((ToolItem) widget).getParent()).setVisible(true);
          			}
          		}
          	}
          	
            // The button itself performs nothing; all the work is done by the actions in its
            // drop-down menu.
            @Override
            protected void performAction() {
            }

            @Override
          	public MenuManager createMenuManager() {
          		MenuManager manager = new AuthorMenuManager(toolbarDescriptor2.getId() + "-DropDownMenu");
          		ToolbarEntryPO[] es = toolbarDescriptor2.getToolbarEntriesDescriptorList();
          		for (int i = 0; i < es.length; i++) {
          		  // A separator is added only when it is neither the first nor the last entry and
          		  // the previous entry is not a separator: for A, sep, sep, B one separator is
          		  // added, and a leading or trailing separator is dropped.
          		  if(es[i].getType() == 1) {
          		    // Add separator one time.
          		    if(i > 0 && i < es.length - 1 && es[i - 1].getType() != 1) {
          		      manager.add(new Separator());
                  }
                } else {
                  ActionItem actionItem = actionsById.get(((ToolbarItemPO) es[i]).getActionID());
                  if (actionItem != null) {
                    manager.add(actionItem);
                  } else {
                    logger.warn("Action with ID: " + ((ToolbarItemPO) es[i]).getActionID()+" is not declared.");
                  }
          		  }
          		}
          		SwtUtil.updateMenu(manager);
          		return manager;
          	}
          	
          	@Override
          	public String getId() {
          		// The ID joins the base prefix and the nested toolbar's ID with a slash.
          		return getIdPrefix()
          				+ "/" + toolbarDescriptor2.getId();
          	}
          };
          manager.add(dropDownAction);
          // Register the tool item to updated the enablement when actions enable state changes.
          toolbarByItem.put(
              dropDownAction,
              toolbarDescriptor2);
          // The enabled state is computed only after the descriptor has been registered in the
          // map, because updateToolbarItemEnabled always enables a drop-down that is not
          // registered.
          updateToolbarItemEnabled(dropDownAction);
          }
        }
        
        // Customize the toolbar.
        ActionBarContributorCustomizer[] customizers = SwtUtil.getActionBarContributorCustomizers();
        // Customizers run after all entries are added, so they work on the finished toolbar,
        // identified by its descriptor ID.
        for (ActionBarContributorCustomizer customizer : customizers) {
        	customizer.customizeAuthorPageExtensionToolbar(manager, toolbarDescriptor.getId(), authorAccess);
        }
      }
    }
  }
  
  /**
   * Updates the toolbar item enabled based on the enabled state of the actions referenced by it.
   * 
   * @param toolBarDropDown The toolbar item.
   */
  private void updateToolbarItemEnabled(DropDownAction toolBarDropDown) {
    boolean enableDropDown = false;
    ToolbarPO toolbarDescriptor = toolbarByItem.get(toolBarDropDown);
    if (toolbarDescriptor == null) {
      // An item with no registered descriptor stays enabled.
      enableDropDown = true;
    } else {
      ToolbarEntryPO[] es = toolbarDescriptor.getToolbarEntriesDescriptorList();
      if (es != null) {
        for (int i = 0; i < es.length; i++) {
          if (es[i].getType() != 1) {
            ActionItem actionItem = actionsById.get(((ToolbarItemPO) es[i]).getActionID());
            if (actionItem != null) {
              // The drop-down is enabled if at least one referenced action is enabled. Separators
              // and unknown IDs are skipped, so a list with only separators, or with no entries,
              // leaves it disabled.
              enableDropDown = enableDropDown || actionItem.isEnabled();
            }
          }
        }
      }
    }
    toolBarDropDown.setEnabled(enableDropDown);
  }

  protected void refreshToolbarItems() {
    try {
      // The weak map drops drop-downs that are no longer referenced elsewhere, so only live
      // toolbar items are refreshed; any failure is logged instead of being passed on.
      for (DropDownAction item : toolbarByItem.keySet()) {
        updateToolbarItemEnabled(item);
      }
    } catch (Exception t) {
      logger.error(t.toString(), t);
    }
  }

  /**
   * Add the menubar.
   * 
   * @param menuManager Parent menu manager.
   * @param beforeId The menu is inserted after the item with this ID.
   * @param menuPopulator The populator with the author specific items.
   * @param groupId Menu group ID.
   * @return The ID of the menu manager created.
   */
  public String addMenubar(
  		IMenuManager menuManager, 
  		String beforeId, AuthorEditorPage.MenuPopulator menuPopulator, String groupId) {
    if (extensionDescriptor != null) {
      MenuPO menubarDescriptor = extensionDescriptor.getMenubarDescriptor();
      if (menubarDescriptor != null) {
				// Create the top menu.
				MenuManager topLevelMenu = new AuthorMenuManager(
						addMnemonic(authorAccess.getAuthorResourceBundle().composeMessage(menubarDescriptor.getLabel()), menubarDescriptor.getAccessKey()),
						groupId);
				// Recording the manager lets disposeMenuManagers free it. The entries are added
				// next with the flag set to true, so every declared action appears whatever its
				// enabled state and no submenu contexts are collected; the populator's
				// author-specific items follow.
				menuManagers.add(topLevelMenu);
        // Populate the top menu.
        addMenuEntries(menubarDescriptor.getMenuEntriesDescriptorList(), topLevelMenu, true, null);
        // Add specific items.
        menuPopulator.addItems(topLevelMenu);
        
        // Customize the menubar.
        ActionBarContributorCustomizer[] customizers = SwtUtil.getActionBarContributorCustomizers();
        // Customizers run last, so they see the complete menu, including the populator's items.
        for (int i = 0; i < customizers.length; i++) {
        	customizers[i].customizeAuthorPageExtensionMenu(topLevelMenu, authorAccess);
        }

        // The parent menu is updated before the new menu is inserted after the item with ID
        // beforeId.
        SwtUtil.updateMenu(menuManager);
        menuManager.insertAfter(beforeId, topLevelMenu);
        return topLevelMenu.getId();        
      }
    }
    
    return null;
  }

  @Override
  public void dispose() {
  	// Clear the cache.
  	actionRegistry.clearCache();
  	
    // The action cache is cleared and the created menus are disposed before the base contributor
    // is disposed.
    disposeMenuManagers();
    
    super.dispose();
  }

  /**
   * Dispose the menu managers created.
   */
  public void disposeMenuManagers() {
  	if (!menuManagers.isEmpty()) {
  		for (MenuManager menuManager : menuManagers) {
  			menuManager.dispose();
  		}
  		// Clearing the list makes a second call do nothing.
  		menuManagers.clear();
  	}
  }
  
  /**
   * Get a map of context IDs -> Author actions with replacement.
   * 
   * @param offset Offset in document.
   * @return The mapping.
   */
  public Map<String, List<ContentCompletionActionItem>> getAuthorActionsWithReplacement(
  		int offset) {
    // Both queries pass the context items provider and the action map to ContextItemsUtil; the
    // provider is null when the descriptor declares none or when there is no descriptor.
    return ContextItemsUtil.getAuthorActionsWithReplacement(contextItemsProvider, offset, actionsById, authorAccess);
  }
  
  /**
   * Get valid author operations on current caret position.
   * 
   * @param offset Cursor.
   * @param context Context ID.
   * @return The author operations.
   */
  public List<ContentCompletionOperationItem> getValidAuthorOperationsWithoutReplacement(int offset, int context) {
    return  ContextItemsUtil.getValidAuthorOperationsWithoutReplacement(contextItemsProvider,
        offset, context, actionsById,
        authorAccess);
  }

	@Override
	public void filterCCItems(Collection contentCompletionProposals, int offset) {
    if (extensionDescriptor != null) {
      // Filtering happens only when there is a descriptor; otherwise the proposals are left as
      // they are.
      ContextItemsUtil.filterCCItems(contextItemsProvider, contentCompletionProposals, offset);
    }
	}

	public void filterEntities(Collection entities) {
    if (extensionDescriptor != null) {
      ContextItemsUtil.filterEntities(contextItemsProvider, entities);
    }
	}

	public IAuthorExtensionAction getExtensionAction(String actionID) {
		ActionItem actionItem = actionsById.get(actionID);
		// An unknown ID gives null; a known item's action is cast to IAuthorExtensionAction.
		return actionItem == null ? null : (IAuthorExtensionAction) actionItem.getAction();
	}
	
  protected void setActionEnabled(String actionID, Boolean enabled) {
    if (extensionDescriptor != null) {
      ActionItem item = actionsById.get(actionID);
      item.setEnabled(enabled);
    }
  }
  
  protected Collection<ExtensionAction> getExtensionActions() {
    Collection<ActionItem> values = actionsById.values();
    // A new list is built on each call, in the map's descriptor order, holding the action wrapped
    // by each item.
    List<ExtensionAction> actions = new ArrayList<ExtensionAction>(values.size());
    for (ActionItem actionItem : values) {
      ExtensionAction a = actionItem.getAction();
      actions.add(a);
    }
    return actions;
  }

  /**
   * @return The cache with the editor extension actions.
   */
  public ActionRegistry getActionRegistry() {
  	return actionRegistry;
  }
}
