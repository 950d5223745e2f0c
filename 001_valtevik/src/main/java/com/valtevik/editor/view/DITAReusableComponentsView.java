/*
 * Shows, in a "Keys" tab, the DITA keys visible from the active editor, next to a reusable
 * components panel in a second tab, and keeps both in step with the workbench. Part events set the
 * current editor, which goes to the components panel and the keys viewer and drives refreshKeys.
 * Changes reported by the KeyRefManager schedule a delayed refresh. refreshKeys uses the stale
 * flag and whether the editor changed to decide whether to collect keys again through
 * KeyInfoCollector. The keys viewer is either a table or a card viewer and can be swapped at
 * runtime, keeping filter and selection. A workbench key-binding context is active while the
 * viewer has focus.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.author.AuthorEditorPage;
import com.valtevik.editor.editors.author.dita.ReusableComponentsPanel;
import com.valtevik.editor.editors.xml.EditorPage;
import com.valtevik.editor.editors.xml.MultiPageEditorHost;
import com.valtevik.editor.editors.xml.XMLEditor;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.WorkbenchServices;
import com.valtevik.editor.view.dita.card.KeysCardViewer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.internal.Workbench;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.ecss.dita.DitaKeyRefSupport;
import ro.sync.ecss.dita.reference.KeyActionsHandler;
import ro.sync.ecss.dita.reference.KeyInfoViewOptions;
import ro.sync.ecss.dita.reference.KeysViewerHost;
import ro.sync.ecss.dita.reference.keyref.KeyDefinitionsListener;
import ro.sync.ecss.dita.reference.keyref.KeyInfo;
import ro.sync.ecss.dita.reference.keyref.KeyInfoCollector;
import ro.sync.ecss.dita.reference.keyref.KeyRefManager;
import ro.sync.ecss.dom.DocumentNode;
import ro.sync.exml.editor.events.DelayedEventFirer;
import ro.sync.exml.options.Options;

/**
 * Oxygen DITA Reusable components view. 
 * 
 * Contains the DITA key definitions and the reusable components.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED,
  methods = SkipLevel.PUBLIC)
public class DITAReusableComponentsView extends BaseView 
  implements IPartListener, KeysViewerHost<KeysViewer> {
  
  /**
   * The delay, in milliseconds, to refresh the viewer.
   */
  private static final int refreshDelay = 500;
  
  /**
   * Prefix for getViewID; has to be set through setPluginID before the view ID is used.
   */
  private static String pluginID = "";
  
  /**
   * The viewer which displays the key definitions.
   */
  private KeysViewer viewer;
  
  /**
   * The keys are in a stale state and need to be reloaded.
   */
  private boolean keysListStale = true;
  
  /**
   * Tab 0 holds the keys viewer and tab 1 the components panel; the selected index is stored in
   * the options and reapplied on creation.
   */
  private TabFolder tabFolder;
  
  /**
   * The active (current) editor.
   */
  private IOxygenBaseEditor currentEditor;
  
  /**
   * The editor that was active prior to the current one.
   */
  private IOxygenBaseEditor previousEditor;

  /**
   * Receives every Oxygen editor opened or already open, plus the active one.
   */
  private ReusableComponentsPanel componentsPanel;

  /**
   * Kept as the viewer's parent so recreateViewer can place a replacement viewer in the same spot.
   */
  private Composite keysComposite;
  
  /**
   * The handler to deal with the actions that can be performed on the entries in the keys viewer.
   */
  private KeyActionsHandler<Action> actionHandler = new KeysViewerActionHandler(this);
  
  /**
   * To update the keys list, as soon as the key definitions change.
   */
  private KeyDefinitionsListener keyrefListener = new KeyDefinitionsListener() {
    @Override
    public void onKeyChanged() {
      // Key changes and key additions both go through the same delayed refresh, so a burst of
      // definition changes costs one refresh.
      refreshScheduler.schedule();
    }
    
    @Override
    public void onKeyAdded() {
      onKeyChanged();
    }
  };
  
  /**
   * Helps fire a refresh after a delay. If a new event is fired before the timer expires, the
   * timer is reset and the refresh is performed later. This way, refreshes are postponed for a series of events
   * that come close to each other.
   */
  private DelayedEventFirer refreshScheduler = new DelayedEventFirer(new AuthorCaretListenerAdapter(refreshDelay)) {
    // Runs after refreshDelay ms without new events; the disposed check covers a view closed while
    // the timer was pending, and the forced refresh makes refreshKeys collect keys even though the
    // editor did not change.
    @Override
    protected void fire() {
      if (!((Composite)viewer).isDisposed()) {
        refreshKeys(true);
      }
    }
  };

  /**
   * Publishes the selected key's name as the "selectedKey" part property, or null when nothing is
   * selected; it is created before the viewer because createViewer attaches it.
   */
  private ISelectionChangedListener selectionListener;

  /**
   * The context activation.
   */
  private static IContextActivation keyContextActivation = null;

  
  /**
   * @see com.valtevik.editor.view.BaseView#doCreatePartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public Control doCreatePartControl(Composite parent) {
    parent.setLayout(new GridLayout(1, true));
    
    tabFolder = new TabFolder(parent, SWT.NONE);
    tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
    TabItem ti1 = new TabItem(tabFolder, SWT.NONE);
    ti1.setText(ViewMessages.getString("Keys"));
    
    keysComposite = new Composite(tabFolder, SWT.NONE);
    GridLayout gl = new GridLayout(1, true);
    gl.marginWidth = 0;
    gl.marginHeight = 0;
    keysComposite.setLayout(gl);
    ti1.setControl(keysComposite);
    
    // Must be assigned before createViewer below runs, since that method registers it on the
    // viewer.
    selectionListener = new ISelectionChangedListener() {
      
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        KeyInfo selectedKey = viewer.getSelectedKey();
        if (selectedKey != null) {
          setPartProperty("selectedKey", selectedKey.getKeyName());
        } else {
          setPartProperty("selectedKey", null);
        }
      }
    };

    // Viewer mode.
    boolean isCompactModeSelected = Options.getInstance().getBooleanProperty("dita.reusable.component.keys.compact.mode");
    // The option selects the table viewer when true and the card viewer otherwise.
    viewer = createViewer(keysComposite, isCompactModeSelected);
    
    TabItem ti2 = new TabItem(tabFolder, SWT.NONE);
    ti2.setText(ViewMessages.getString("Components"));
    this.componentsPanel = new ReusableComponentsPanel(tabFolder, SWT.NONE);
    ti2.setControl(componentsPanel);
    
    tabFolder.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        applyTabSelection();
      }
      
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        applyTabSelection();
      }
      
      // Index 1 is the components tab, so the panel is told whether it is showing; the index is
      // saved so the next view creation reopens the same tab.
      private void applyTabSelection() {
        if (componentsPanel != null) {
          componentsPanel.setSelected(tabFolder.getSelectionIndex() == 1);
        }
        Options.getInstance().setIntegerProperty("dita.reusable.components.selected.tab", tabFolder.getSelectionIndex());
      }
    });
    
    // Attached to the viewer created above.
    addFocusListeners();
    
    // Runs after componentsPanel exists, because registration also hands it the editors that are
    // already open.
    registerPartListeners();
    
    // add the key update listener.
    KeyRefManager keyRefMan = DitaKeyRefSupport.getKeyRefManager();
    // Without a manager, changes to key definitions schedule no refresh.
    if(keyRefMan != null){
      keyRefMan.addKeyDefinitionsListener(keyrefListener);
    }
    
    // Make sure the latest selected tab is remembered.
    tabFolder.setSelection(Options.getInstance().getIntegerProperty("dita.reusable.components.selected.tab"));
    
    return tabFolder;
  }

  /**
   * Create the viewer.
   * 
   * @param keysComposite The parent where to add the viewer.
   * @param isCompactModeSelected <code>true</code> for compact mode.
   * 
   * @return The created viewer.
   */
  private KeysViewer createViewer(Composite keysComposite, boolean isCompactModeSelected) {
    KeysViewer newViewer;
    if (isCompactModeSelected) {
      KeysTableViewer tableViewer = new KeysTableViewer(keysComposite, actionHandler);
      tableViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      newViewer = tableViewer;
    } else {
      KeysCardViewer cardViewer = new KeysCardViewer(keysComposite, actionHandler);
      cardViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      newViewer = cardViewer;
    }
    Viewer viewer = newViewer.getViewer();
    // Removing first keeps the listener from being registered twice if the underlying JFace viewer
    // already has it; removing an absent listener does nothing.
    viewer.removeSelectionChangedListener(selectionListener);
    viewer.addSelectionChangedListener(selectionListener);
    return newViewer;
  }
  
  /**
   * Register the part listeners.
   */
  private void registerPartListeners() {
    // register part listener
    IWorkbenchWindow activeWorkbenchWindow = EditorPlugin.getActiveWorkbenchWindow();
    IPartService partService = activeWorkbenchWindow.getPartService();
    // This view is registered as a listener on the part service of the window that is active at
    // this point.
    partService.addPartListener(this);
    
    // Add all editors, in case the view was opened (showed) after the editors
    IWorkbenchPage page = SwtUtil.getActivePage();
    // Editors opened before this view existed produce no partOpened, so they are added here;
    // getEditor(false) returns null for editors not yet restored, and those are skipped.
    if (page != null) {
      IEditorReference[] edRefs = page.getEditorReferences();
      for (int refInd = 0; refInd < edRefs.length; refInd++) {
        IEditorPart editor = edRefs[refInd].getEditor(false);
        if (editor instanceof IOxygenBaseEditor) {
          componentsPanel.addEditor((IOxygenBaseEditor) editor);
        }
      }
    }
  }
  
  @Override
  public synchronized void partActivated(IWorkbenchPart part) {
    // For a part that is not an Oxygen editor, such as this view, the active editor is looked up
    // later on the UI thread, after the current event has been handled; with none, the editor is
    // set to null.
    if (part instanceof IOxygenBaseEditor) {
      IOxygenBaseEditor openedEditor = (IOxygenBaseEditor) part;
      setActiveEditor(openedEditor);
    } else {
      // The activated part is not an IOxygenBaseEditor; 
      // list the keys contributed by the active editor, if any.
      SwtUtil.asyncExec(new Runnable() {
        @Override
        public void run() {
          if (findActiveEditor() instanceof IOxygenBaseEditor) {
            setActiveEditor((IOxygenBaseEditor)findActiveEditor());
          } else {
            // No currently open editor.
            setActiveEditor(null);
          }
        }
      });
    }
  }

  /**
   * Sets the active editor.
   * 
   * @param newActiveEditor The new active editor.
   */
  private void setActiveEditor(IOxygenBaseEditor newActiveEditor) {
    // If the two editors (current and prev.) are both null, the list was not refreshed ever
    // and this is the first time, we force refresh.
    boolean forceRefresh = previousEditor == null 
        && currentEditor == null 
        && newActiveEditor == null;
    
    // Register the opened editor as the current one.
    previousEditor = currentEditor;
    // The editor fields change even when the controls below are disposed.
    currentEditor = newActiveEditor;
    
    // Ask components panel to refresh.
    if (!componentsPanel.isDisposed() && !((Composite)viewer).isDisposed()) {
      // Both controls are checked because the event may come after the view's widgets were
      // disposed.
      componentsPanel.setActiveEditor(newActiveEditor);
      
      keysListStale = true;
      // Pass the editor to the viewer.
      viewer.setEditor(newActiveEditor);
      refreshKeys(forceRefresh);
    }
  }

  /**
   * Bring the keys to a fresh state.
   * @param forceRefresh <code>true</code> if the keys should be refreshed.
   */
  private void refreshKeys(boolean forceRefresh) {
    // Let's see what we have to refresh
    List<KeyInfo> combinedKeysList = null;
    // Cases: stale and forced or editor changed collects and sets the keys; stale with the same
    // editor and no force leaves the keys unchanged; not stale sets a null list.
    boolean doRefresh = false;
    
    if (keysListStale) {
      KeyRefManager keyRefMan = DitaKeyRefSupport.getKeyRefManager();
      if (forceRefresh || currentEditor != previousEditor) {
        combinedKeysList = collectKeys(keyRefMan);
        // Prepare for an update in the view.
        doRefresh = true;
      }
    } else {
      // Keys are not stale; only the view is updated.
      doRefresh = true;
    }
    if (doRefresh) {
      viewer.setKeys(combinedKeysList);
    }
    
    // Sorting and the kind of keys shown are applied from the options on every call, even when the
    // key list was left untouched.
    KeyInfoViewOptions opts = (KeyInfoViewOptions) Options.getInstance().getObjectProperty("dita.reusable.keys.options");
    viewer.setSortByName(opts.isSortKeyCardsByName());
    viewer.setKeysToShow(opts.getKeysToShow());
  }


  /**
   * Collect the keys using a key manager.
   * @param keyRefMan The KeyRef manager.
   * @return The list of collected keys.
   */
  private List<KeyInfo> collectKeys(KeyRefManager keyRefMan) {
    List<KeyInfo> combinedKeysList = null;
    // With no editor, or an editor whose host is not an XMLEditor, all keys known to the manager
    // are collected with no document context.
    if (currentEditor != null) {
      OxygenBaseEditor baseEd = currentEditor.getOxygenBaseEditor();
      MultiPageEditorHost xmlEditor = baseEd.getMultiPageHost();
      if (xmlEditor instanceof XMLEditor) {
        URL currentEditorLocation = baseEd.getEditorLocation();
        combinedKeysList = collectKeysFromXml(keyRefMan, currentEditorLocation, xmlEditor);
      } else {
        // Not an XML editor.
        combinedKeysList = KeyInfoCollector.collectAllKeys(keyRefMan, null, false);
      }
    } else {
      combinedKeysList = KeyInfoCollector.collectAllKeys(keyRefMan, null, false);
    }
    return combinedKeysList;
  }

  /**
   * Collect keys from a XML editor.
   * 
   * @param keyRefMan The manager of keys.
   * @param currentEditorLocation URL of editor.
   * @param xmlEditor The XML editor page.
   * 
   * @return List of keys.
   */
  private List<KeyInfo> collectKeysFromXml(KeyRefManager keyRefMan, URL currentEditorLocation, MultiPageEditorHost xmlEditor) {
    List<KeyInfo> combinedKeysList;
    // The empty list is what comes back when the Author page is missing or its document's system
    // ID is not a valid URL.
    combinedKeysList = Collections.emptyList();
    EditorPage activePage = xmlEditor.getEditorActivePage();
    // In Author mode the keys come from the document node's system ID with a scope context built
    // from that node; in any other mode from the editor location and the editor's own scope
    // context provider.
    if (activePage != null && activePage.getPageID() == "Author") {
      AuthorEditorPage authorPage = (AuthorEditorPage) xmlEditor.getEditorPage("Author");
      // Get list of keys from Author page.
      if (authorPage != null) {
        try {
          DocumentNode documentNode = (DocumentNode) authorPage.getAuthorAccess().getDocumentController().getAuthorDocumentNode();
          combinedKeysList = KeyInfoCollector.collectKeys(keyRefMan, null, 
              new URL(documentNode.getSystemID()), 
              KeyInfoCollector.createKeyScopeContextProvider(documentNode),
              false, 
              false);
        } catch (MalformedURLException e) {
          // Ignore.
        }
      }
    } else {
      combinedKeysList = KeyInfoCollector.collectKeys(
          keyRefMan, 
          null, 
          currentEditorLocation, 
          ((XMLEditor) xmlEditor).getKeyScopeContextProvider(), 
          false, 
          false);
    }
    return combinedKeysList;
  }
  
  /**
   * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
   */
  public void partBroughtToTop(IWorkbenchPart part) {
    // Bringing a part to the top is treated the same as activating it.
    partActivated(part);
  }
  
  /**
   * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
   */
  public void partOpened(IWorkbenchPart part) {
    // Opened Oxygen editors are added to the components panel before the activation logic runs.
    if (part instanceof IOxygenBaseEditor) {
      componentsPanel.addEditor((IOxygenBaseEditor) part);
    }
    partActivated(part);
  }
  
  /**
   * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
   */
  public void partClosed(IWorkbenchPart part) {
    // When this view itself closes the viewer is deactivated and, with the stale flag false,
    // refreshKeys passes a null list and only applies the display options.
    if (part instanceof DITAReusableComponentsView) {
      viewer.setActive(false);
      keysListStale = false;
      refreshKeys(false);
    } else if (part instanceof IOxygenBaseEditor) {
      // Closing an editor forces keys to be collected again for the current editor.
      previousEditor = null;
      refreshKeys(true);
    }
  }

  @Override
  public void partDeactivated(IWorkbenchPart part) {
    // Any part deactivation drops the key context; focusGained activates it again.
    deactivateKeyContext();
  }
  
  @Override
  public void dispose() {
    // Workbench.getInstance and the active window may be missing during shutdown, hence the null
    // checks before removing the part listener.
    Workbench workbench = Workbench.getInstance();
    if (workbench != null) {
      IWorkbenchWindow activeWorkbenchWindow = workbench.getActiveWorkbenchWindow();
      if (activeWorkbenchWindow != null) {
        IPartService partService = activeWorkbenchWindow.getPartService();
        if (partService != null) {
          partService.removePartListener(this);
        }
      }
    }
    
    // Unregistering stops later key changes from scheduling refreshes for this disposed view.
    KeyRefManager keyRefMan = DitaKeyRefSupport.getKeyRefManager();
    if(keyRefMan != null){
      // Unregister the key update listener.
      keyRefMan.removeKeyDefinitionsListener(keyrefListener);
    }
    
    // Super dispose.
    super.dispose();
  }
  
  /**
   * @see org.eclipse.ui.IWorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    viewer.requestFocus();
  }
  
  /**
   * @see com.valtevik.editor.view.BaseView#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "dita-reusable-components-view";
  }
  
  /**
   * Gets the first found editor on any of the pages of the active place. 
   * 
   * @return The first found active editor. Basically this is the currently focused editor, or
   * the last used one.
   */
  private IEditorPart findActiveEditor() {
    // Returns the active editor of the first page that has one, or null when there is no active
    // window or no page has an active editor.
    IEditorPart activeEditor = null;
    IWorkbenchWindow activeWindow = Workbench.getInstance().getActiveWorkbenchWindow();
    if (activeWindow != null) {
      IWorkbenchPage[] pages = activeWindow.getPages();
      if (pages != null) {
        for (int i = 0; i < pages.length; i++) {
          activeEditor = pages[i].getActiveEditor();
          if (activeEditor != null) {
            return activeEditor;
          }
        }
      }
    }
    return activeEditor;
  }
  
  @Override
  public KeysViewer getCurrentViewer() {
    return viewer;
  }
  
  @Override
  public void switchToTableModeViewer() {
    // Table mode is the compact mode, matching the flag used by createViewer.
    recreateViewer(true);
  }
  
  @Override
  public void switchToCardModeViewer() {
    recreateViewer(false);
  }
  
  /**
   * Recreate the viewer.
   * 
   * @param isCompactModeSelected <code>true</code> if the compact mode was selected.
   */
  private void recreateViewer(boolean isCompactModeSelected) {
    // Remember current viewer state (filter text)
    String filterText = viewer.getFilterText();
    // Filter text and selection are read before the old viewer is disposed, since they cannot be
    // read afterwards.
    KeyInfo selectedKey = viewer.getSelectedKey();
    ((Control)viewer).dispose();
    // The new viewer goes into the same composite and gets the selection listener again through
    // createViewer.
    viewer = createViewer(keysComposite, isCompactModeSelected);
    addFocusListeners();
    
    try {
      // Refresh the new viewer.
      ((Control)viewer).setRedraw(false);
      viewer.setEditor(currentEditor);
      // Forced because the editor did not change: with current equal to previous, an unforced
      // refresh would leave the new viewer without keys.
      refreshKeys(true);
      // Restore filter text.
      viewer.setFilterText(filterText);
    } finally {
      ((Control)viewer).setRedraw(true);
      // Laying out the composite again sizes the new child; the selection is restored only after
      // the keys have been loaded into it.
      keysComposite.layout();
      viewer.setSelectedKey(selectedKey);
    }
  }
  
  /**
   * Setter for the plugin ID.
   * @param id Plugin ID.
   */
  public static void setPluginID(String id) {
    pluginID = id;
  }
  
  /**
   * Getter for View ID
   * @return ID of the view.
   */
  public static String getViewID() {
    // For a plugin ID of "p" this yields "p.view.DitaReusableComponents".
    return pluginID + ".view.DitaReusableComponents";
  }

  @Override
  public String getViewPartID() {
    return "Dita_reusable_components";
  }
  
  /**
   * Get the context service.
   * @return The key binding service.
   */
  private IContextService getContextService() {
      return WorkbenchServices.contextService;
  }
  
  /**
   * Deactivate key context activated when the view is focused.  
   */
  private void deactivateKeyContext() {
    // Resets the field so that activateKeyContext can create a new activation later.
    if (keyContextActivation != null) {
      getContextService().deactivateContext(keyContextActivation);
      keyContextActivation = null;
    }
  }
  
  /**
   * Activate components view key context.
   */
  private void activateKeyContext() {
    // Does nothing when an activation is already held, so the context is never activated twice.
    if (keyContextActivation == null) {
      keyContextActivation = getContextService().activateContext("com.valtevik.editor.DITAReusableComponents");
    }
  }
  
  /**
   * Add the focus listener.
   */
  private void addFocusListeners() {
    viewer.getViewer().getControl().addFocusListener( new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        deactivateKeyContext();
      }
      
      @Override
      public void focusGained(FocusEvent e) {
        // Reactivate the key context.
        deactivateKeyContext();
        // Deactivating first guarantees a fresh activation, because activateKeyContext does
        // nothing while an activation is still held.
        activateKeyContext();
      }
    });
  }
}
