/*
 * Edits the toolbar tree of an actions model by overriding the item-creation, editing, labelling
 * and visibility hooks of AbstractEntriesTab. Entries are typed by an integer: 0 is a tool item
 * pointing at an action ID, 1 a separator, 2 a toolbar and 3 an actions group. Three shared
 * ActionPO constants stand for the special entries and are recognised by reference, so createItem,
 * isSpecialItem and isActionVisible compare references, not IDs. Images made for the tree are kept
 * in createdImages and, together with the default icon, disposed with the panel. setToolbars and
 * getToolbars move the ToolbarPO array in and out of the tree root.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.BaseLabelProvider;
import com.valtevik.editor.swtutil.Icons;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import ro.sync.ecss.persistance.ActionPO;
import ro.sync.ecss.persistance.ToolbarEntryPO;
import ro.sync.ecss.persistance.ToolbarItemPO;
import ro.sync.ecss.persistance.ToolbarPO;
import ro.sync.ecss.persistance.ToolbarSeparatorPO;
import ro.sync.exml.options.frameworks.OptionsContext;
import ro.sync.exml.options.doctype.extensions.ActionsProvider;
import ro.sync.exml.options.doctype.edit.EntriesContentProvider;
import ro.sync.exml.options.doctype.edit.ToolbarsContentProvider;
import ro.sync.ui.application.HelpPageProvider;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.util.editorvars.EditorVariableContext;

import com.valtevik.editor.editors.author.menu.IconLoader;

/**
 * Toolbars tab. 
 */
public class ToolbarsPanel extends AbstractEntriesTab implements HelpPageProvider {
  /**
   * Separator item.
   */
  private final static ActionPO separatorAction = new ActionPO(
      "action.separator", // ID
      messages.getString("Separator"),
      messages.getString("Toolbar_separator"), null, null, null, null, null, true);
  
  /**
   * Group item.
   */
  private final static ActionPO groupAction = new ActionPO("action.group",
      messages.getString("Actions_group"),
      messages.getString("Actions_group_description"),
      null, null, null, null,
      null, true);

  /**
   * Toolbar item.
   */
  private final static ActionPO toolbarAction = new ActionPO(
      "action.toolbar", // ID
      messages.getString("Toolbar"),
      messages.getString("Toolbar"),
      null, null, null, null, null, true);

  /**
   * Default icon. 
   */
  private Image defaultIcon = Icons.DEFAULT_ACTION.createImage();

  /**
   * Loaded images by resolved icon path, each loaded once and disposed automatically.
   */
  private Map<String, Image> createdImages = new HashMap<String, Image>();

  /**
   * Constructor.
   * 
   * @param parent Parent.
   * @param options Options.
   * @param editorVariables Editor variables, may be <code>null</code>.
   * @param currentProject The current project.
   */
  public ToolbarsPanel(Composite parent, ActionsProvider options, EditorVariableContext editorVariables, final OptionsContext currentProject) {
    super(parent, options, true, true, editorVariables, currentProject);
    // The listener frees the default icon and every image handed out by getImage; until then they
    // stay alive so the tree can keep drawing them.
    this.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        defaultIcon.dispose();
        for (Image image : createdImages.values()) {
          image.dispose();
        }
        createdImages.clear();
      }
    });
  }

  @Override
  protected boolean editEntry(Object obj) {
    ToolbarPO toolbarPO = (ToolbarPO)obj;
    // 3 is an actions group, 2 a toolbar.
    if (toolbarPO.getType() == 3) {
      ActionGroupDialog dialog = new ActionGroupDialog(
          getShell(), 
          toolbarPO.getId(), 
          toolbarPO.getLargeIconPath(), 
          toolbarPO.getSmallIconPath(), 
          editorVariables
      );
      // The entry changes only on OK, when the name and both icon paths are copied back.
      if (dialog.open() == ToolbarNameDialog.OK) {
        toolbarPO.setId(dialog.getName());
        toolbarPO.setLargeIconPath(dialog.getLargeIconPath());
        toolbarPO.setSmallIconPath(dialog.getSmallIconPath());
        return true;
      }
    } else if (toolbarPO.getType() == 2) {
      ToolbarNameDialog dialog = new ToolbarNameDialog(getShell(), toolbarPO.getId());
      if (dialog.open() == ToolbarNameDialog.OK) {
        toolbarPO.setId(dialog.getToolbarName());
        return true;
      }
    }
    // Tool items, separators and cancelled dialogs all end here, reporting that nothing was
    // edited.
    return false;
  }

  @Override
  protected Object createEntry(ActionPO action) {
    Object newItem = null;
    // Special actions are matched by reference, and any other action becomes a tool item that
    // stores only its action ID.
    if (action == toolbarAction) {
      ToolbarNameDialog dialog = new ToolbarNameDialog(getShell(), messages.getString("Toolbar"));
      if (dialog.open() == ToolbarNameDialog.OK) {
        // A cancelled dialog leaves newItem null, so the method returns null.
        newItem = new ToolbarPO(2, dialog.getToolbarName(), new ToolbarEntryPO[0]);
      }
    } else if (action == groupAction) {
      ActionGroupDialog dialog = new ActionGroupDialog(
          getShell(), 
          messages.getString("New_action_group"), 
          "", 
          "", 
          editorVariables
      );
      if (dialog.open() == ToolbarNameDialog.OK) {
        newItem = new ToolbarPO(
            3,
            dialog.getName(),
            dialog.getLargeIconPath(),
            dialog.getSmallIconPath(),
            new ToolbarEntryPO[0]);
      }
    } else if (action == separatorAction) {
      newItem = new ToolbarSeparatorPO();
    } else {
      newItem = new ToolbarItemPO(action.getId());
    }
    return newItem;
  }

  @Override
  protected Object createRootEntry() {
    // The default root holds one empty toolbar named with the translated default text.
    return new ToolbarsContentProvider.ToolbarsRoot(new ToolbarPO[] {
      new ToolbarPO(2, messages.getString("Toolbar"), new ToolbarEntryPO[0])
    });
  }

  @Override
  protected ILabelProvider createLabelProvider(final ActionsProvider options) {
    return new BaseLabelProvider() {
      org.eclipse.swt.graphics.Font font;

      @Override
      public Font getFont(Object element) {
        if (element instanceof ToolbarEntryPO) {
          ToolbarEntryPO entry = (ToolbarEntryPO)element;
          // Separator
          if (entry.getType() == 1) {
            // The italic font copies the name and height of the tree font; it is created once, on
            // the first separator, and then reused.
            FontData fontData = treeViewer.getTree().getFont().getFontData()[0];
            if (font == null) {
              font = new org.eclipse.swt.graphics.Font(ToolbarsPanel.this.getDisplay(), 
                  fontData.getName(), fontData.getHeight(), SWT.ITALIC);
            }
            return font;
          }
        }
        return super.getFont(element);
      }
      
      @Override
      public void dispose() {
        // This provider owns the font, so it frees it here and resets it to null.
        if (font != null) {
          font.dispose();
          font = null;
        }
        super.dispose();
      }

      @Override
      public Color getForeground(Object element) {
        if (element instanceof ToolbarEntryPO) {
          ToolbarEntryPO entry = (ToolbarEntryPO)element;
          // Separator
          if (entry.getType() == 1) {
            return ToolbarsPanel.this.getDisplay().getSystemColor(SWT.COLOR_GRAY);
          }
        }
        return super.getForeground(element);
      }
      
      @Override
      public String getText(Object element) {
        String text = "";
        // The root gets a fixed label that is not translated. Unknown types, and tool items whose
        // action is not found in the model, get empty text.
        if (element instanceof ToolbarsContentProvider.ToolbarsRoot) {
          text = "Toolbars";
        } else if (element instanceof ToolbarEntryPO) {
          ToolbarEntryPO entry = (ToolbarEntryPO)element;
          switch (entry.getType()) {
          case 0:
            // Tool item
            ActionPO action = options.getAction(((ToolbarItemPO)entry).getActionID());
            if (action != null) {
              text = action.getName();
            }
            break;
          case 1:
            // Separator
            text = "<" + messages.getString("Separator") + ">";
            break;
          case 2:
          case 3:
            // Toolbar or actions group
            text = ((ToolbarPO)entry).getId();
            break;
          }
        }
        return optionsContext.formatLabel(text);
      }
      
      @Override
      public Image getImage(Object element) {
        if (element instanceof ToolbarEntryPO) {
          ToolbarEntryPO entry = (ToolbarEntryPO)element;
          String iconPath = null;
          if (entry.getType() == 0) {
            ActionPO action = options.getAction(((ToolbarItemPO)entry).getActionID());
            if (action != null) {
              iconPath = action.getSmallIconPath();
            }
          } else if (entry.getType() == 3) {
            iconPath = ((ToolbarPO)entry).getSmallIconPath();
            if (iconPath == null || iconPath.trim().length() == 0) {
              iconPath = ((ToolbarPO)entry).getLargeIconPath();
            }
          }
          
          if (iconPath != null && iconPath.trim().length() > 0) {
            // Editor variables in the path are expanded in path scope before loading; without an
            // expander the raw path is used.
            if (editorVariables != null) {
              iconPath = editorVariables.resolve(iconPath, EditorVariables.ResolutionMode.DEFAULT);
            }
            // An image is created once per resolved path and reused until the panel is disposed.
            Image image = createdImages.get(iconPath);
            if (image == null) {
              image = IconLoader.getImageDescriptor(iconPath, Icons.FALLBACK).createImage();
              createdImages.put(iconPath, image);
            }
            return image;
          } else {
            // Entries with no usable path, including separators and toolbars, get the shared
            // default icon.
            return defaultIcon;
          }
        }
        // Elements that are not entries, such as the root, get no image.
        return null;
      }
    };
  }
  
  @Override
  protected ActionPO[] getSpecialActions() {
    return new ActionPO[] {toolbarAction, groupAction, separatorAction};
  }

  @Override
  protected EntriesContentProvider createContentProvider() {
    return new ToolbarsContentProvider();
  }
  
  @Override
  protected boolean isSpecialEntry(Object item) {
    // Checking by reference works because the three constants are shared static instances.
    return item == toolbarAction || item == separatorAction || item == groupAction;
  }
  
  @Override
  protected boolean isActionAllowed(ActionPO action, int selectedItemsCount) {
    boolean isVisible = false;
    // The toolbar action shows only when the count is exactly 1, the group action only at exactly
    // 2, and every other action when it is above 1. For example, with a count of 2 the group and
    // ordinary actions show but the toolbar does not.
    if (action == toolbarAction) {
      isVisible = selectedItemsCount == 1;
    } else if (action == groupAction) {
      isVisible = selectedItemsCount == 2;
    } else {
      isVisible = selectedItemsCount > 1;
    }
    return isVisible;
  }
  
  /**
   * Set the toolbars.
   * 
   * @param toolbarsPOs The toolbars.
   */
  public void setToolbars(ToolbarPO[] toolbarsPOs) {
    ToolbarsContentProvider.ToolbarsRoot toolbars = null;
    // A null array passes a null root to setRootItem, not an empty one.
    if (toolbarsPOs != null) {
      toolbars = new ToolbarsContentProvider.ToolbarsRoot(toolbarsPOs);
    }
    setRootEntry(toolbars);
  }
  
  /**
   * Return the toolbars.
   * 
   * @return The toolbars.
   */
  public ToolbarPO[] getToolbars() {
    // The root must be a ToolbarsRoot, as set by setToolbars or createRootItem.
    return ((ToolbarsContentProvider.ToolbarsRoot)entriesModel.getRoot()).getToolbars();
  }
  
  /**
   * @see com.valtevik.editor.preferences.dialogs.AbstractEntriesTab#expandTree()
   */
  @Override
  protected void expandTree() {
    // The tree is expanded one level deeper when there is only one toolbar.
    if (getToolbars().length == 1) {
      treeViewer.expandToLevel(3);
    } else {
      treeViewer.expandToLevel(2);
    }
  }

  /**
   * @see ro.sync.ui.application.HelpPageProvider#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "the-toolbar-tab";
  }
}
