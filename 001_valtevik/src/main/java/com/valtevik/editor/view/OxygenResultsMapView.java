/*
 * Shows results in a view part whose tab folder holds one read-only ResultsPane per tab, with tabs
 * found by their label text. updateContent is the entry point: it finds or creates the tab for an
 * id and loads the ResultItem into that tab's pane, or closes the tab when the item is null.
 * doCreatePartControl builds the copy, clear, select-all, find/replace and save actions once, and
 * they all act on currentPane. Tab selection and updateContent keep currentPane pointing at the
 * pane in front. doCreatePartControl must run before any tab is created, since createTab and the
 * listeners use the folder and actions it sets up.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.ExtendedTabFolder;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.console.ConsoleResourceBundleMessages;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.editor.results.iterator.ResultItem;

@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.NOT_SPECIFIED, 
    methods = SkipLevel.PUBLIC)
public class OxygenResultsMapView extends BaseView {
  private static Logger logger = LoggerFactory.getLogger(OxygenResultsMapView.class);

  /**
   * Pane that the shared actions act on, set by updateContent and by tab selection. It is null
   * when no tab is selected, and then every action does nothing.
   */
  private ResultsPane currentPane = null;
  /**
   * Maps each open tab to its pane. A tab's dispose listener removes its entry, so closing the tab
   * with its close button or through updateContent with null drops it.
   */
  private Map<CTabItem, ResultsPane> panes = new HashMap<>();
  /**
   * Prefix for the id built by getViewID. It is shared by all instances and set through
   * setPluginID, which must be called before getViewID for the id to carry it.
   */
  private static String pluginId = "";

  public static void setPluginID(String pId){
    pluginId = pId;
  }

  public static String getViewID() {

    return pluginId + ".view.OxygenResultsMapView";
  }

  @Override
  public String getViewPartID() {
    return "Results_RESULT_MAP";
  }

  /**
   * Builds a closable tab labelled with the given id that holds a new read-only ResultsPane,
   * registers it in panes, and gives the pane's text widget its own context menu. The new
   * tab is selected and its text widget focused before the pane is returned, so it is visible at
   * once.
   */
  private ResultsPane createTab(final String label) {
        
    final CTabItem tabItem = new CTabItem(tabFolder, SWT.CLOSE | SWT.BOTTOM);
    tabItem.setText(label);
    final ResultsPane pane = new ResultsPane(tabFolder);
    ISourceViewer viewer = pane.getViewer();
    viewer.setEditable(false);
    
    tabItem.setControl(pane);
    panes.put(tabItem, pane);
    // Keeps panes in step with the folder: whenever the tab is disposed, its map entry goes with
    // it.
    tabItem.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        panes.remove(tabItem);
        // The folder selects another tab before this runs, so only the last tab leaves it here.
        if (currentPane == pane) {
          currentPane = null;
        }
        pane.dispose();
      }
    });
    
    final StyledText textWidget = viewer.getTextWidget();
    // Each tab gets its own menu, so the entries are not repeated and Copy follows this tab's text.
    final MenuManager contextMenu = new AuthorMenuManager();
    textWidget.addDisposeListener(e -> contextMenu.dispose());
    // The shared actions are added to this tab's menu.
    textWidget.setMenu(contextMenu.createContextMenu(textWidget));
    
    contextMenu.add(clearAction);
    contextMenu.add(new Separator());
    contextMenu.add(copyAction);
    contextMenu.add(selectAllAction);
    contextMenu.add(new Separator());
    contextMenu.add(findReplaceAction);
    contextMenu.add(saveAction);
    
    SwtUtil.prepareMenu(contextMenu);
    // Runs each time the menu opens. Copy is enabled only if the widget has selected text, so a
    // selection count of 0 disables it. The find/replace action also refreshes its own state.
    contextMenu.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager manager) {
        // Copy action.
        boolean hasTextSelection = textWidget.getSelectionCount() != 0;
        copyAction.setEnabled(hasTextSelection);
        
        // Find action.
        findReplaceAction.update();
      }
    });
    
    tabFolder.setSelection(tabItem);
    viewer.getTextWidget().setFocus();
    return pane;
  }

    /**
     * Returns the first tab whose label equals id, or null if none matches, and selects a found
     * tab when bringToTop is true. For tabs labelled a and b, findTab(b, true) returns the second
     * tab and brings it to the front.
     */
    private CTabItem findTab(String id, boolean bringToTop) {
        CTabItem toReturn = null;
        CTabItem[] items = tabFolder.getItems();
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                CTabItem item = items[i];
                if (item.getText().equals(id)) {
                    toReturn = item;
                    if (bringToTop) {
                        tabFolder.setSelection(toReturn);
                    }
                    break;
                }
            }
        }
        return toReturn;
    }

    @Override
    public Control doCreatePartControl(Composite parent) {

    // The folder is created first because the listeners and actions below all refer to it.
    tabFolder = new ExtendedTabFolder(parent, SWT.CLOSE | SWT.BOTTOM | SWT.FLAT);
    {
      tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
        public void close(final CTabFolderEvent event) {
          // Deferred so that the item count is read after the closing tab has been removed. When
          // the last tab is closed, Copy and Clear are disabled.
          Display.getDefault().asyncExec(new Runnable() {
            public void run() {
              if (tabFolder.getItemCount() == 0) {
                copyAction.setEnabled(false);
                clearAction.setEnabled(false);
              }
            }
          });
        }
      });
    }
        
    tabFolder.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Looks up the selected tab's pane by its label without creating one. Copy is enabled here
        // whatever the text selection, and the context menu listener narrows it when the menu
        // opens.
        CTabItem item = tabFolder.getSelection();

        if (item != null) {
          currentPane = getPane(item.getText(), false);
          copyAction.setEnabled(true);
          clearAction.setEnabled(true);
          
        } else {
          currentPane = null;
          copyAction.setEnabled(false);
          clearAction.setEnabled(false);
          
        }
      }
    });
        
    // Enable Copy and Select All actions (Edit menu).
    copyAction = new AbstractSchemaAction("Edit_Copy",
        null, Icons.COPY_ICON) {
      @Override
      public void performAction() {
        if (currentPane != null) {
          currentPane.getViewer().getTextWidget().copy();
        }
      }
    };
    copyAction.setToolTipText(EditorMessages.getString("Edit_Copy"));
    copyAction.setDisabledImageDescriptor(Icons.DISABLED_COPY_ICON);
    copyAction.setEnabled(false);
    clearAction = new AbstractSchemaAction("Clear",
        null, Icons.CLEAR_ICON) {
      @Override
      public void performAction() {
        if (currentPane != null) {
          // Clears only the visible pane's document; the other tabs keep their text.
          currentPane.getViewer().getDocument().set("");
        }
      }
    };
    clearAction.setToolTipText(EditorMessages.getString("Clear"));
    clearAction.setDisabledImageDescriptor(Icons.DISABLED_CLEAR_ICON);
    clearAction.setEnabled(false);
    
    selectAllAction = new AbstractSchemaAction("Select_all",
        null) {
      @Override
      public void performAction() {
        if (currentPane != null) {
          currentPane.getViewer().getTextWidget().selectAll();
        }
      }
    };
    selectAllAction.setToolTipText(EditorMessages.getString("Select_all"));
        
    // Enable Find/Replace action. (Edit Menu).
    ResourceBundle bundle = ConsoleResourceBundleMessages.getBundle();
    final String prefix = "find_replace_action_"; 
    // Takes its texts from the console resource bundle under keys with this prefix, and gets its
    // target from this view through getAdapter.
    findReplaceAction = new FindReplaceAction(bundle, prefix, this);
    
    // Save action (context menu).
    saveAction = new AbstractSchemaAction("File_Save_Results",
        null) {
      {
        this.setText(ViewMessages.getString("File_Save_Results") + "...");
      }
      
      @Override
      public void performAction() {
        saveResults();
      }
    };
    
    // Installing Copy, Select All, Find actions in Edit menu...
    IActionBars actionBars = getViewSite().getActionBars();
    // Routes the workbench Copy, Select All and Find commands to this view's actions while the
    // view is active.
    actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
    actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), selectAllAction);
    actionBars.setGlobalActionHandler(ActionFactory.FIND.getId(), findReplaceAction);
    
    // Installing toolbar items.
    actionBars.getToolBarManager().add(copyAction);
    actionBars.getToolBarManager().add(clearAction);
    // Marks the view as live. The flag starts true, and dispose sets it back to true.
    disposed = false;
    return tabFolder;
  }

  
  /**
   * Shows the given result in the tab with the given id, creating the tab
   * if needed. A null result closes that tab.
   * @param ri the result to show, or null to close the tab
   * @param id the current tab to be handled
   */
  public void updateContent(ResultItem ri, String id) {
    // A null item closes the tab for id, and its dispose listener removes it from panes. An id
    // with no tab does nothing.
    if (ri == null) {
      CTabItem tab = findTab(id, false);
      if (tab != null) {
        tab.dispose();
        CTabItem selected = tabFolder.getSelection();
        currentPane = selected != null ? panes.get(selected) : null;
        copyAction.setEnabled(selected != null);
        clearAction.setEnabled(selected != null);
      } 
    } else {
      // Creates the tab if it is missing, or selects the existing one, so the updated result is
      // always the one in front.
      currentPane = getPane(id, true);

      try {
        currentPane.setResultItem(ri);
      } catch (Throwable e) {
        // A failure to load the item is logged as a warning and not rethrown. The tab stays open
        // and the actions are still enabled.
        logger.warn(e.toString(), e);
      }

      copyAction.setEnabled(true);
      clearAction.setEnabled(true);
                    
    }
  }

  /**
   * Returns the pane of the tab with the given id, or null if there is none
   * and it should not be created.
   * @param id id to be associated with particular result  
   * @param create true if we should create the pane if it doesn't yet exist.
   * @return the pane, or null
   */
  private ResultsPane getPane(String id, boolean create) {
    // With create true, findTab also selects an existing tab. For example, getPane(q1, true) with
    // no q1 tab falls through to createTab(q1), which selects the new tab.
    CTabItem tab = findTab(id, create);
    if (tab != null) {
      return panes.get(tab);
    } else {
      return create ? createTab(id) : null;
    }
  }

  @Override
  protected String getContentText() {
    // Returns the visible pane's full text, or null when there is no current pane or it has been
    // disposed.
    if (this.currentPane != null && !this.currentPane.isDisposed()) {
      return this.currentPane.getViewer().getTextWidget().getText();
    }
    return null;
  }

  @Override
  public void setFocus() {
    // Focuses the current pane's viewer, and falls back to the tab folder when no pane is current.
    if (currentPane != null) {
      currentPane.getViewer().getControl().setFocus();
    } else {
      tabFolder.setFocus();
    }
  }

  @Override
  public Object getAdapter(Class adapter) {
    // FindReplaceAction, built with this view as its part, asks this method for
    // IFindReplaceTarget. The answer is the current pane's viewer target, so find/replace works on
    // the visible tab. Without a current pane the request goes to the superclass.
    if (IFindReplaceTarget.class.equals(adapter) && currentPane != null) {
      return currentPane.getViewer().getFindReplaceTarget();
    } else  {
      return super.getAdapter(adapter);
    }
  }
  
  /**
   * The contextual menu.
   */
  private final MenuManager contextMenu = new AuthorMenuManager();
    
  /**
   * Need to track the actions for the Edit Menu.
   */
  private AbstractSchemaAction copyAction;
  private AbstractSchemaAction selectAllAction;
  private AbstractSchemaAction clearAction;
  private FindReplaceAction findReplaceAction;
  private AbstractSchemaAction saveAction;

  /**
   * Overridden {@link IWorkbenchPart#dispose()}.
   */
  @Override
  public void dispose() {
    // The tab menus are disposed with their text widgets; this one goes with the view.
    contextMenu.dispose();
    
    super.dispose();
    
    disposed = true;
  }

  private ExtendedTabFolder tabFolder;
  /**
   * True before doCreatePartControl has run and after dispose; read through isDisposed.
   */
  private boolean disposed = true;

  /**
   * 
   * @return if we have been disposed.
   */
  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public String getHelpPageID() {
    return "oxygen-text-view";
  }

}
