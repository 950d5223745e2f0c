/*
 * Hosts a DITA map editor (DitaEditor) inside an Eclipse workbench view and connects the
 * workbench's save, dirty and close protocol to it. The static helpers find or open the view on
 * the UI thread through SwtUtil and then delegate to the editor page, so callers need not be on
 * that thread. doCreatePartControl builds the editor and wires its actions into the view menu,
 * tool bar and global handlers. It also restores the last edited map, but only for the first view
 * created while the class is loaded. promptToSaveOnClose and doSave share a flag so that the map
 * is cleared only after a requested save finishes. getContextNode and getAdapter expose the map
 * editor's nodes and extension-contributed adapters to other components.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.EditorAdapterContributor;
import com.valtevik.editor.editors.dita.DitaEditor;
import com.valtevik.editor.editors.dita.DitaMapEditorHost;
import com.valtevik.editor.swtutil.SwtUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.basic.util.Equaler;
import ro.sync.basic.util.URLUtil;
import ro.sync.ecss.dita.mapeditor.ContextNodeProvider;
import ro.sync.ecss.dita.reference.keyref.context.KeyrefContextNode;
import ro.sync.ecss.dita.reference.keyref.context.MapKeyrefContextNode;
import ro.sync.ecss.nodes.ControllerNode;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.EditorStatus;
import ro.sync.exml.options.Options;

/**
 * Oxygen DITA maps manager view.
 */
@SkipObfuscate(classes = ro.sync.annotations.obfuscate.SkipLevel.NOT_SPECIFIED, fields = ro.sync.annotations.obfuscate.SkipLevel.NOT_SPECIFIED,
    methods = ro.sync.annotations.obfuscate.SkipLevel.PUBLIC)
public class DITAMapsManagerView extends BaseView 
  implements ISaveablePart2, DitaMapEditorHost, ContextNodeProvider {


  private static Logger logger = LoggerFactory.getLogger(DITAMapsManagerView.class);

  
  /**
   * Prefix that getViewID puts before the view suffix, so it has to be set through setPluginID
   * before the view is looked up or shown.
   */
  private static String pluginID = "";
  
  /**
   * Static, so it is shared by every instance; the first doCreatePartControl clears it whether or
   * not a restore was scheduled, so a view reopened later never reloads the last map.
   */
  private static boolean restoreLastMapPending = true;

  /**
   * The editor page.
   */
  private DitaEditor ditaMapEditorPage;
  
  /**
   * The current status.
   */
  private EditorStatus status = null;

  /**
   * Flag set while the view is being brought to front, so that the last edited map is not restored.
   */
  private static boolean bringingToFront = false;
  
  /**
   * Save on close was requested and we shall call the {@link DitaEditor#clearMap()} as soon as the save is done.
   */
  private boolean saveOnCloseRequested = false;
  
  /**
   * Set the plugin ID.
   * 
   * @param id Plugin ID.
   */
  public static void setPluginID(String id) {
    pluginID = id;
  }
  
  /**
   * Get the view ID.
   * 
   * @return The view ID.
   */
  public static String getViewID() {
    // For a plugin ID of "p" this yields "p.view.DITAMapsManagerView"; findView and showView below
    // depend on this exact string.
    return pluginID + ".view.DITAMapsManagerView";
  }
  
  /**
   * @see com.valtevik.editor.view.BaseView#getViewPartID()
   */
  public String getViewPartID() {
    return "DITA_Maps_Manager";
  }
  
  /**
   * Open and bring the maps manager to front.
   * 
   * @param url The launched DITA map URL.
   */
  public static void openAndBringToFront(final URL url){
    // Queued for the UI thread, so this method returns before the map is opened, and an open
    // failure reaches the user only through ErrorMessenger.
    SwtUtil.asyncExec(new Runnable() {
      
      @Override
      public void run() {
        try {
          // If showView below creates the view, its doCreatePartControl sees this flag and skips
          // queuing the restore, which would otherwise run after this runnable and open the last
          // map too; finally resets it even when opening throws.
          bringingToFront = true;
          IWorkbenchPage ap = EditorPlugin.getActiveWorkbenchWindow().getActivePage();
          DITAMapsManagerView view = (DITAMapsManagerView) ap.findView(DITAMapsManagerView.getViewID());
          if (view != null) {
            ap.bringToTop(view);
          } else {
            try {
              // If the view cannot be created the exception is only logged, view stays null and no
              // map is opened.
              view = (DITAMapsManagerView) ap.showView(DITAMapsManagerView.getViewID());
            } catch (PartInitException e) {
              logger.warn(e.getMessage(), e);
            }
          }
          
          if (view != null) {
            try {
              view.ditaMapEditorPage.openMap(url, true);
            } catch (IOException e) {
              ErrorMessenger.getInstance().showErrorMessage(e.getMessage());
            }
          }
        } finally {
          bringingToFront = false;
        }
      }
    });
  }
  
  /**
   * Save and close the URL if its open.
   * 
   * @param close <code>true</code> if the URL must be closed.
   * 
   * @return <code>true</code> if the URL was saved and, when requested, closed.
   */
  public static boolean saveAndClose(boolean close) {
    // A one-element array lets the anonymous Runnable hand its result back; syncExec blocks until
    // the runnable has run, so the value read at the end is final.
    final boolean[] closed = new boolean[]{false}; 
    SwtUtil.syncExec(new Runnable() {
      
      @Override
      public void run() {
        IWorkbenchPage ap = EditorPlugin.getActiveWorkbenchWindow().getActivePage();
        DITAMapsManagerView view = (DITAMapsManagerView) ap.findView(DITAMapsManagerView.getViewID());
        if (view != null) {
          ap.bringToTop(view);
        } else {
          try {
            view = (DITAMapsManagerView) ap.showView(DITAMapsManagerView.getViewID());
          } catch (PartInitException e) {
            logger.warn(e.getMessage(), e);
          }
        }
        
        if (view != null) {
          // closeMap is attempted only when the save step reported success; the result stays false
          // when the view could neither be found nor shown.
          closed[0] = view.ditaMapEditorPage.saveIfModified(true, false);
          if (closed[0] && close) {
            closed[0] = view.ditaMapEditorPage.closeMap();
          }
        }
      }
    });
    return closed[0];
  }
  
  
  /**
   * Get the editor location.
   * 
   * @return the editor location.
   */
  public static URL getEditorLocation(){
    // Unlike the other helpers this never opens the view: it returns null when there is no active
    // page or the view is not open.
    final URL[] url = new URL[]{null};
    SwtUtil.syncExec(new Runnable() {
      
      @Override
      public void run() {
        IWorkbenchPage ap = EditorPlugin.getActiveWorkbenchWindow().getActivePage();

        if (ap != null) {
    
          DITAMapsManagerView view = (DITAMapsManagerView) ap.findView(DITAMapsManagerView.getViewID());
          if (view != null) {
            url[0] = view.ditaMapEditorPage.getEditorLocation();
          }
        }
      }
    });
    
    return url[0];
  }
  
  /**
   * Get the used editor page.
   * @return The DITA map editor page.
   */
  public DitaEditor getDitaMapEditorPage() {
    return ditaMapEditorPage;
  }
  
  /* (non-Javadoc)
   * @see com.valtevik.editor.view.BaseView#doCreatePartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public Control doCreatePartControl(Composite parent) {
    // The editor page is the view's whole control and is returned below; the other methods use it
    // without a null check, except isDirty.
    ditaMapEditorPage = new DitaEditor(parent, this);
    ditaMapEditorPage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
    // Get the view menu and tool bar
    IActionBars actionBars = getViewSite().getActionBars();
    ditaMapEditorPage.getActionsProvider().contributeToMenu(actionBars.getMenuManager());
    
    ditaMapEditorPage.getActionsProvider().contributeToToolBar(actionBars.getToolBarManager());
    
    // The restore is queued with asyncExec, so it runs after the view has finished being created.
    if (restoreLastMapPending) {
      if (!bringingToFront) {
        // Schedule a tasks that will restore the last edited DITA map.
        SwtUtil.asyncExec(new Runnable() {
          
          @Override
          public void run() {
            // The view may have been closed before the queued task ran.
            if (!ditaMapEditorPage.isDisposed()) {
              URL lastMapURL = Options.getInstance().getURLProperty("eclipse.last.edited.dita.map.url");
              // Only a stored URL that URLUtil reports as being on a local drive is reopened.
              if (lastMapURL != null && URLUtil.isFromLocalDrive(lastMapURL)) {
                try {
                  ditaMapEditorPage.openMap(lastMapURL, false);
                } catch (IOException e) {
                  // A map that can no longer be opened is only logged at debug level; the user
                  // sees no message.
                  logger.debug(e.getMessage(), e);
                }
              }
            }
          }
        });
      }
      // Cleared even when bringingToFront skipped the restore, so the restore is never attempted
      // later.
      restoreLastMapPending = false;
    }
    
    // Set the global action handlers.
    actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), ditaMapEditorPage.getActionsProvider().getCutAction());
    actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), ditaMapEditorPage.getActionsProvider().getCopyAction());
    actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), ditaMapEditorPage.getActionsProvider().getPasteAction());
    actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), ditaMapEditorPage.getActionsProvider().getDeleteAction());
    actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), ditaMapEditorPage.getActionsProvider().getUndoAction());
    actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), ditaMapEditorPage.getActionsProvider().getRedoAction());
    
    actionBars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), ditaMapEditorPage.getActionsProvider().getRefreshAction());
    
    return ditaMapEditorPage;
  }
  
  /**
   * Set the current status.
   * 
   * @param editorInfo The status.
   */
  public void setStatus(EditorStatus editorInfo) {
    // Blank or whitespace-only text clears the status: for example "  " trims to "" and null is
    // stored and passed on to StatusUpdater.
    if (editorInfo.getStatusText() != null && !editorInfo.getStatusText().trim().equals("")) {
      // Prepare status to be written
      this.status = editorInfo;
    } else {
      this.status = null;
    }
    
    updateState();
  }
  
  /**
   * Update menus and tool bar add-ons to reflect the current resource. 
   */
  public void updateState() {
    // setStatus can arrive before the site exists; the status is still stored and gets shown by
    // the next updateState, such as the one in setFocus.
    if (getViewSite() == null) {
      // View not yet initialized.
      return;
    }
    
    IActionBars actionBars = getViewSite().getActionBars();
    StatusUpdater.updateStatus(actionBars, status); 
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.ui.IWorkbenchPart#setFocus()
   */
  public void setFocus() {
    ditaMapEditorPage.setFocus();
    // Refreshing on focus puts this view's stored status back into its action bars.
    updateState();
  }
  
  /**
   * Notify the user if the view contains any unsaved modification.
   * 
   * @return One of the {@link ISaveablePart2} answer constants.
   */
  public int promptToSaveOnClose() {
    // Maps the editor's answer to the ISaveablePart2 constants; any other value reaches default
    // and returns NO without clearing the map.
    int result = ISaveablePart2.NO;
    switch (ditaMapEditorPage.checkModifiedOnClose(true, false, true)) {
    case ISaveablePart2.YES:
      // Saving was requested. Wait for the doSave method to be called and then clean up.
      this.saveOnCloseRequested = true;
      result = ISaveablePart2.YES;
      break;
    case ISaveablePart2.NO:
      // Close without saving. Clean up the URL.
      ditaMapEditorPage.clearMap();
      result = ISaveablePart2.NO;
      break;
    case ISaveablePart2.CANCEL:
      // Close was not allowed
      result = ISaveablePart2.CANCEL;
      break;
    default:
      break;
    }
    return result;
  }
  
  /**
   * @see ISaveablePart2#doSave(org.eclipse.core.runtime.IProgressMonitor)
   */
  @Override
  public void doSave(IProgressMonitor monitor) {
    // Saves unconditionally, then clears the map only if a save-on-close was pending, resetting
    // the flag first so a later plain save keeps the map open.
    ditaMapEditorPage.save();
    
    if (this.saveOnCloseRequested) {
      // User asked to close as soon as the doSave will be done.
      this.saveOnCloseRequested = false;
      ditaMapEditorPage.clearMap();
    }
  }
  
  /**
   * @see ISaveablePart2#doSaveAs()
   */
  @Override
  public void doSaveAs() {
    // Not used
  }
  
  /**
   * @see ISaveablePart2#isDirty()
   */
  @Override
  public boolean isDirty() {
    boolean result = false;
    // Reports not dirty before the part control has been created.
    if (ditaMapEditorPage != null) {
      boolean isModified = ditaMapEditorPage.isModified();
      result = isModified;
    }
    return result;
  }
  
  /**
   * @see ISaveablePart2#isSaveAsAllowed()
   */
  @Override
  public boolean isSaveAsAllowed() {
    return false;
  }
  
  /**
   * @see ISaveablePart2#isSaveOnCloseNeeded()
   */
  @Override
  public boolean isSaveOnCloseNeeded() {
    // Returning true always makes the workbench call promptToSaveOnClose; an unmodified map is
    // cleared here already, before that prompt.
    if (!isDirty()) {
      // Nothing to save.
      ditaMapEditorPage.clearMap();
    }
    
    return true;
  }


  /**
   * @see com.valtevik.editor.editors.dita.DitaMapEditorHost#modifyStateChanged()
   */
  @Override
  public void modifyStateChanged() {
    // Called by the editor page when its modified state changes; firing PROP_DIRTY makes the
    // workbench query isDirty again and update the dirty marker.
    firePropertyChange(PROP_DIRTY);
  }
  
  /**
   * @see com.valtevik.editor.view.BaseView#getHelpPageID()
   */
  public String getHelpPageID() {
    return "dita-maps-manager";
  }
  
  
  @Override
  public KeyrefContextNode getContextNode(int offset, String docURL)
      throws BadLocationException {
    // Returns null unless docURL names the map currently open in this editor and the controller
    // node at offset carries an Author node; a malformed docURL is logged and also yields null.
    MapKeyrefContextNode keyRefNode = null;
    try {
      URL url = new URL(docURL);
      URL activeURL = getEditorLocation();
      
      if (Equaler.verifyEquals(activeURL, url)) {
        ControllerNode node = ditaMapEditorPage.getController().getNodeAt(offset);
        if (node != null) {
          if (node.hasAuthorNode()) {
            keyRefNode = new MapKeyrefContextNode(node.getAuthorNode());
          }
        }
      } 
    } catch (MalformedURLException e) {
      logger.error(e.getMessage(), e);
    }
    return keyRefNode;
  }
  
  
  @SuppressWarnings({"rawtypes", "unchecked" })
  @Override
  public Object getAdapter(Class adapter) {
    // Extension contributors are consulted only when the base class has no adapter; they are read
    // and instantiated again on every such call.
    Object result = super.getAdapter(adapter);
    if (result == null) {
      // Read the providers contributed by extension point.
      IExtension[] xmlEditorAdapterContributors = EditorPlugin.getDefault().getPluginExtensions("editorAdapterContributor");
      List<EditorAdapterContributor> providers = new ArrayList<EditorAdapterContributor>();
      if (xmlEditorAdapterContributors != null) {
        for (int i = 0; i < xmlEditorAdapterContributors.length; i++) {
          IConfigurationElement[] elements = xmlEditorAdapterContributors[i].getConfigurationElements();
          if (elements.length > 0) {
            for (int j = 0; j < elements.length; j++) {
              IConfigurationElement element = elements[j];
              // Elements without a class attribute are skipped; a contributor that cannot be
              // created or is not an EditorAdapterContributor is logged and left out.
              if (element.getAttribute("class") != null) {
                try {
                  Object prov = element.createExecutableExtension("class");
                  if (prov != null) {
                    providers.add((EditorAdapterContributor) prov);
                  }
                } catch (Exception ex) {
                  logger.error("Could not get extension: " + ex.getMessage(), ex);
                }
              }
            }
          }
        }
      }
  
      // Iterate over them and find if one provides an adapter.
      for (int i = 0; i < providers.size(); i++) {
          EditorAdapterContributor editorAdapterContributor = providers.get(i);
          result = editorAdapterContributor.getAdapter(ditaMapEditorPage, adapter);
          if (result != null) {
            break;
          }
      }
    }
    
    return result;
  }
}
