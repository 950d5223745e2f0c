/*
 * Edits a menu bar as a tree of entries: submenus, separators and items that refer to actions by
 * ID. The base tab drives the tree, while this class supplies the root menu, turns a chosen action
 * into a new entry, edits submenu properties through a dialog, and renders labels, fonts, colors
 * and icons. Two static pseudo-actions stand for "add separator" and "add submenu" and are
 * recognized by reference. Every icon created while rendering is kept in a list and freed, with
 * the default icon, when the widget is disposed.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.BaseLabelProvider;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.editors.author.menu.IconLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import ro.sync.ecss.persistance.ActionPO;
import ro.sync.ecss.persistance.MenuEntryPO;
import ro.sync.ecss.persistance.MenuItemPO;
import ro.sync.ecss.persistance.MenuPO;
import ro.sync.ecss.persistance.MenuSeparatorPO;
import ro.sync.exml.options.frameworks.OptionsContext;
import ro.sync.exml.options.doctype.extensions.ActionsProvider;
import ro.sync.exml.options.doctype.edit.EntriesContentProvider;
import ro.sync.exml.options.doctype.edit.MenuEntriesContentProvider;
import ro.sync.ui.application.HelpPageProvider;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * Tab Menu entries.
 */
public class MenuEntriesTab extends AbstractEntriesTab implements HelpPageProvider {
  
  /**
   * The separator action.
   */
  private static final ActionPO SEPARATOR_ACTION = new ActionPO(
      "action.separator", 
      messages.getString("Separator"), 
      messages.getString("Menu_separator"), 
      null, null, null, null, null, true);
  
  /**
   * Special action used to create a sub menu.
   */
  private static final ActionPO SUBMENU_ACTION = new ActionPO("submenu", 
      messages.getString("Submenu"), 
      messages.getString("Submenu"), 
      null, null, null, null, null, true);
  
  /**
   * The default icon for menus.
   */
  private Image defaultIcon = Icons.DEFAULT_MENU_ICON.createImage();
  
  /**
   * The text name of the menu bar contributed by this tab.
   */
  private final String rootLabel;
  
  /**
   * Images created by this tab, keyed by resolved icon path.
   */
  private Map createdImages = new HashMap();
  
  /**
   * <code>true</code> to show the promote option in the menu dialog.
   */
  private boolean showPromoteOption;
  
  /**
   * Constructor.
   * 
   * @param parent Parent control.
   * @param actionsProvider The action provider.
   * @param rootLabel Root entry label.
   * @param isSchemaValidationEnabled Flag passed to the base tab.
   * @param editorVariables The editor variables.
   * @param showPromoteOption <code>true</code> to show the promote option in the menu dialog.
   * @param prefsManager The option tags.
   */
  public MenuEntriesTab(Composite parent, ActionsProvider actionsProvider, 
      String rootLabel, boolean isSchemaValidationEnabled, EditorVariableContext editorVariables,
      boolean showPromoteOption, OptionsContext prefsManager) {
    super(parent, actionsProvider, isSchemaValidationEnabled, true, editorVariables, prefsManager);
    this.rootLabel = rootLabel;
    this.showPromoteOption = showPromoteOption;
    
    // Dispose images on widget disposal.
    addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // The default icon is shared by every entry without its own icon path, so it is freed only
        // here and never per entry.
        defaultIcon.dispose();
        
        // getImage creates new Images as it renders, so this map holds every image made during
        // the tab's lifetime until disposal.
        for (Iterator iterator = createdImages.values().iterator(); iterator.hasNext();) {
          Image image = (Image) iterator.next();
          image.dispose();
        }
        
        // Clearing drops references to images that are already disposed so nothing can reuse them.
        createdImages.clear();
      }
    });
  }
  
  @Override
  protected boolean editEntry(Object entry) {
    boolean ok = false;
    MenuBarDialog dialog = new MenuBarDialog(getShell(), editorVariables);
    // Only submenu entries can be edited this way; any other entry type fails this cast.
    MenuPO menuEntry = (MenuPO) entry;
    dialog.setName(menuEntry.getLabel());
    dialog.setShowPromoteOption(showPromoteOption);
    // The checkbox reflects the "table" context; on save, checked writes "table" and unchecked
    // writes null, so any other context value is replaced by null.
    dialog.setPromoteActionsInTableContext("table".equals(menuEntry.getContext()));
    char accessKey = menuEntry.getAccessKey();
    // A NUL character means no access key and is shown as an empty field; otherwise the key
    // becomes a one-character string, for example 'F' becomes "F".
    dialog.setAccessKey(accessKey != '\0' ? "" + accessKey : "");
    dialog.setIconPath(menuEntry.getIconPath());
    if (dialog.open() == Window.OK) {
      menuEntry.updateMenu(dialog.getName(), dialog.getAccessKey(), dialog.getIconPath(),
          dialog.isPromoteActionsInTableContext() ? "table" : null);
      ok = true;
    }
    // True only when the dialog is confirmed; cancelling leaves the entry unchanged.
    return ok;
  }

  @Override
  protected Object createEntry(ActionPO action) {
    Object newEntry = null;
    // Special actions are matched by identity with the static instances, not by ID.
    if (action == SUBMENU_ACTION) {
      MenuBarDialog dialog = new MenuBarDialog(getShell(), editorVariables);
      dialog.setName(messages.getString("New_submenu"));
      dialog.setAccessKey("");
      dialog.setShowPromoteOption(showPromoteOption);
      if (dialog.open() == Window.OK) {
        // A new submenu starts with no children.
        newEntry = new MenuPO(
            dialog.getName(), dialog.getAccessKey(), dialog.getIconPath(), new MenuEntryPO[0]);
      }
    } else if (action == SEPARATOR_ACTION) {
      // We used an internal action id constant.
      newEntry = new MenuSeparatorPO();
    } else {
      // Create action entry.
      newEntry = new MenuItemPO(action.getId());
    }
    
    // Null when the submenu dialog is cancelled; every other action always yields an entry.
    return newEntry;
  }
  
  @Override
  protected ILabelProvider createLabelProvider(final ActionsProvider actionsProvider) {
    return new BaseLabelProvider() {
      // Created lazily on the first separator and shared by all separators until dispose.
      Font font;
      
      @Override
      public Font getFont(Object element) {
        // Type 1 is a separator entry.
        if (element instanceof MenuEntryPO 
            && ((MenuEntryPO) element).getType() == 1) {
          Font tmpFont = treeViewer.getTree().getFont();
          // Only the first FontData of the tree font is used; its name and height are kept and the
          // style is forced to italic.
          FontData data = tmpFont.getFontData()[0];
          if (font == null) {
            font = new Font(getDisplay(), data.getName(), data.getHeight(), SWT.ITALIC);
          }
          return font;
        } else {
          return super.getFont(element);
        }
      }
      
      @Override
      public Color getForeground(Object element) {
        // Type 1 is a separator entry.
        if (element instanceof MenuEntryPO 
            && ((MenuEntryPO) element).getType() == 1) {
          // System colors belong to the display, so they are not disposed here.
          return getDisplay().getSystemColor(SWT.COLOR_GRAY);
        } else {
          return super.getForeground(element);
        }
      }
      
      @Override
      public void dispose() {
        if (font != null) {
          font.dispose();
          font = null;
        }
        // Releases the italic font before the base provider's own cleanup.
        super.dispose();
      }
      
      @Override
      public String getText(Object element) {
        String label = "";
        if (element instanceof MenuEntryPO) {
          MenuEntryPO menuEntry = (MenuEntryPO) element;
          // 0 - action, 1 - separator, 2 - submenu.
          switch (menuEntry.getType()) {
          case 0:
            // An action ID with no matching action leaves the label empty.
            ActionPO action = actionsProvider.getAction(((MenuItemPO) menuEntry).getActionID());
            if (action != null) {
              label = action.getName();
            }
            break;
          case 1:
            label = "<" + messages.getString("Separator") + ">";
            break;
          case 2:
            label = ((MenuPO) menuEntry).getLabel();
            break;
          }
        }
        // Every label, including an empty one, goes through textProvider.format.
        return optionsContext.formatLabel(label);
      }
      
      @Override
      public Image getImage(Object element) {
        Image imageToReturn = null;
        if (element instanceof MenuEntryPO) {
          MenuEntryPO menuEntry = (MenuEntryPO) element;
          // Type 2 is a submenu, type 0 is an action.
          if (menuEntry.getType() == 2) {
            // A submenu with no icon path gets the shared default icon; a path is loaded into an
            // image once and reused afterwards.
            String menuIcon = ((MenuPO) menuEntry).getIconPath();
            if (menuIcon != null) {
              // Without an expander, the raw icon path is passed on unexpanded.
              if (editorVariables != null) {
                // Resolve the icon
                menuIcon = editorVariables.resolve(menuIcon, EditorVariables.ResolutionMode.DEFAULT);
              }
              imageToReturn = loadImage(menuIcon);
            } else {
              imageToReturn = defaultIcon;
            }
          } else if (menuEntry.getType() == 0) {
            ActionPO action = actionsProvider.getAction(((MenuItemPO) menuEntry).getActionID());
            // An action that cannot be found gets no image at all, unlike an action without an
            // icon path, which gets the default icon.
            if (action != null) {
              String iconPath = action.getSmallIconPath();
              if (iconPath != null) {
                if (editorVariables != null) {
                  // Resolve the icon
                  iconPath = editorVariables.resolve(iconPath, EditorVariables.ResolutionMode.DEFAULT);
                }
                imageToReturn = loadImage(iconPath);
              } else {
                imageToReturn = defaultIcon;
              }
            }
          }
        }
        // Separators always fall through to null, so they show no icon.
        return imageToReturn;
      }
    };
  }
  
  /**
   * @param iconPath The resolved icon path of a submenu or an action.
   * @return Its image, loaded on first use and reused afterwards; recorded so the dispose listener
   *         frees it, nothing frees it earlier, even on a repaint.
   */
  private Image loadImage(String iconPath) {
    Image image = (Image) createdImages.get(iconPath);
    if (image == null) {
      image = IconLoader.getImageDescriptor(iconPath, Icons.DEFAULT_MENU_ICON).createImage();
      createdImages.put(iconPath, image);
    }
    return image;
  }
  
  @Override
  protected Object createRootEntry() {
    // The root menu bar has no access key, no icon and starts with no children.
    return new MenuPO(rootLabel, null, null, new MenuEntryPO[0]);
  }
  
  @Override
  protected ActionPO[] getSpecialActions() {
    // These two pseudo-actions are offered in addition to the provider's real actions.
    return new ActionPO[] {SEPARATOR_ACTION, SUBMENU_ACTION};
  }
  
  @Override
  protected EntriesContentProvider createContentProvider() {
    return new MenuEntriesContentProvider();
  }
  
  @Override
  protected boolean isSpecialEntry(Object entry) {
    // Identity comparison, matching how createEntry recognizes the same two objects.
    return entry == SEPARATOR_ACTION || entry == SUBMENU_ACTION;
  }
  
  @Override
  protected boolean isActionAllowed(ActionPO action, int scope) {
    // Every action is accepted regardless of scope.
    return true;
  }
  
  /**
   * Set the root menu - menu bar.
   * 
   * @param menuBar The menu bar.
   */
  public void setRootMenu(MenuPO menuBar) {
    // Replaces the tree's root with the given menu bar through the base tab.
    setRootEntry(menuBar);
  }
  
  /**
   * @return The root menu - menu bar.
   */
  public MenuPO getRootMenu() {
    // Casts the root to MenuPO, which holds as long as the root comes from createRootEntry or
    // setRootMenu, both of which supply a MenuPO.
    return (MenuPO) entriesModel.getRoot();
  }

  /**
   * @see ro.sync.ui.application.HelpPageProvider#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    // Fixed help page identifier for this tab.
    return "the-menu-sub-tab";
  }
}
