/*
 * Shows query result sequences in a view part whose tab folder holds one read-only SequencePane
 * per tab, with tabs matched by their label text. Callers pass a ResultSequence and an id to
 * updateContent. It finds or creates the matching tab, brings it to the front and loads the
 * sequence, or closes the tab when the sequence is null. The edit, clear, find/replace and save
 * actions are created once in doCreatePartControl and operate on currentPane, which selection
 * changes and updateContent keep current. Because createTab adds those actions to the shared menu,
 * doCreatePartControl has to run before any tab exists.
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
import ro.sync.db.nxd.results.ResultSequence;

@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.NOT_SPECIFIED, 
    methods = SkipLevel.PUBLIC)
public class OxygenSequenceView extends BaseView {
  private static Logger logger = LoggerFactory.getLogger(OxygenSequenceView.class);

  /**
   * Pane the shared actions work on; null when no tab is selected, and then each action is a
   * no-op.
   */
  private SequencePane currentPane = null;
  /**
   * One entry per open tab. Each tab's dispose listener removes the entry, however the tab is
   * closed.
   */
  private Map<CTabItem, SequencePane> panes = new HashMap<>();
  /**
   * Static prefix joined into getViewID. It applies to every instance once setPluginID has been
   * called, which has to happen before the id is asked for.
   */
  private static String pluginId = "";

  public static void setPluginID(String pId){
    pluginId = pId;
  }

  public static String getViewID() {

    return pluginId + ".view.OxygenSequenceView";
  }

  @Override
  public String getViewPartID() {
    return "Results_SEQUENCE";
  }

  /**
   * Opens a closable tab labelled with the id, containing a new read-only SequencePane. It records
   * the pair in panes and gives the pane's text widget its own context menu. It
   * finishes by selecting the tab and focusing its text, so the new sequence is shown straight
   * away.
   */
  private SequencePane createTab(final String label) {
        
    final CTabItem tabItem = new CTabItem(tabFolder, SWT.CLOSE | SWT.BOTTOM);
    tabItem.setText(label);
    final SequencePane pane = new SequencePane(tabFolder);
    ISourceViewer viewer = pane.getViewer();
    viewer.setEditable(false);
    
    tabItem.setControl(pane);
    panes.put(tabItem, pane);
    // When this tab is disposed, its pane leaves the map, so panes never holds closed tabs.
    tabItem.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        panes.remove(tabItem);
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
    // On every menu opening, Copy is enabled only for a non-empty text selection, and find/replace
    // updates itself. A widget with nothing selected therefore shows Copy disabled.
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
     * Scans the tabs in order and returns the first whose label equals id, or null. When
     * bringToTop is set, it also selects that tab. With tabs x and y, findTab(y, false) returns
     * the second tab without changing the selection.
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

    tabFolder = new ExtendedTabFolder(parent, SWT.CLOSE | SWT.BOTTOM | SWT.FLAT);
    // Marks the view disposed as soon as the parent composite goes away, even before dispose is
    // called.
    parent.addDisposeListener(new DisposeListener() {
      
      @Override
      public void widgetDisposed(DisposeEvent arg0) {
        disposed = true;
      }
    });
    {
      tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
        public void close(final CTabFolderEvent event) {
          // Run later so that getItemCount sees the folder after the closed tab is gone. At zero
          // tabs, Copy and Clear are turned off.
          Display.getDefault().asyncExec(new Runnable() {
            public void run() {
              updateWhenNoTabs();
            }
          });
        }
      });
    }
        
    tabFolder.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        CTabItem item = tabFolder.getSelection();

        if (item != null) {
          // Resolves the newly selected tab's pane by label without creating one. Copy is switched
          // on here, and the menu listener still checks the text selection when the menu opens.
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
          // Empties just the visible pane's document.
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
    // Texts come from the console resource bundle keys with this prefix. The action finds its
    // target by asking this view for an IFindReplaceTarget adapter.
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
    // Binds the workbench Copy, Select All and Find commands to this view's actions while it is
    // active.
    actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
    actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), selectAllAction);
    actionBars.setGlobalActionHandler(ActionFactory.FIND.getId(), findReplaceAction);
    
    // Installing toolbar items.
    actionBars.getToolBarManager().add(copyAction);
    actionBars.getToolBarManager().add(clearAction);
    // From here the view counts as live until its parent is disposed or dispose runs.
    disposed = false;
    return tabFolder;
  }

  
  /**
   * Shows the given sequence in the tab with the given id, creating the tab
   * if needed. A null sequence closes that tab.
   * @param ri the sequence to show, or null to close the tab
   * @param id the current tab to be handled
   */
  public void updateContent(ResultSequence ri, String id) {
    // A null sequence disposes the tab for id, if any, which also drops its pane from panes. An id
    // with no tab leaves everything unchanged.
    if (ri == null) {
      CTabItem tab = findTab(id, false);
      if (tab != null) {
        tab.dispose();
        updateWhenNoTabs();
      } 
    } else {
      // Selects the tab for id, or creates and selects it, so the sequence lands in the visible
      // pane.
      currentPane = getPane(id, true);

      try {
        currentPane.setResultSequence(ri);
      } catch (Throwable e) {
        // Load failures are logged as warnings and not rethrown. The tab remains and the actions
        // are enabled anyway.
        logger.warn(e.toString(), e);
      }

      copyAction.setEnabled(true);
      clearAction.setEnabled(true);
      // Refreshed here so that find/replace reflects the pane now in front.
      findReplaceAction.update();                    
      
    }
  }

  /**
   * Once the last tab is gone, no pane is current and Copy and Clear are turned off.
   */
  private void updateWhenNoTabs() {
    if (tabFolder.getItemCount() == 0) {
      currentPane = null;
      copyAction.setEnabled(false);
      clearAction.setEnabled(false);
    }
  }

  /**
   * Returns the pane of the tab with the given id, or null if there is none
   * and it should not be created.
   * @param id id to be associated with particular result  
   * @param create true if we should create the pane if it doesn't yet exist.
   * @return the pane, or null
   */
  private SequencePane getPane(String id, boolean create) {
    // create doubles as bringToTop. For example, getPane(r2, true) selects an existing r2 tab, or
    // with none calls createTab(r2), which selects the new one.
    CTabItem tab = findTab(id, create);
    if (tab != null) {
      return panes.get(tab);
    } else {
      return create ? createTab(id) : null;
    }
  }

  @Override
  protected String getContentText() {
    // Text of the visible pane, or null with no current pane or a disposed one.
    if (this.currentPane != null && !this.currentPane.isDisposed()) {
      return this.currentPane.getViewer().getTextWidget().getText();
    }
    return null;
  }

  @Override
  public void setFocus() {
    // Gives focus to the current pane's viewer, or to the tab folder if there is none.
    if (currentPane != null) {
      currentPane.getViewer().getControl().setFocus();
    } else {
      tabFolder.setFocus();
    }
  }

  @Override
  public Object getAdapter(Class adapter) {
    // Answers the IFindReplaceTarget request that the find/replace action, built with this view as
    // its part, makes. It returns the target of the visible pane's viewer, and defers to the
    // superclass when no pane is current.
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
    contextMenu.dispose();
    // The flag is set before super.dispose runs, so it already reads true during the superclass's
    // disposal.
    disposed = true;
    super.dispose();
  }

  private ExtendedTabFolder tabFolder;
  /**
   * Starts true and turns false only at the end of doCreatePartControl.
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
