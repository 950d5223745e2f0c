/*
 * Shows a dialog with a data source tree where the user picks a resource node, whose URL the
 * caller then reads through getSelectedUrl. createDialogArea builds the tree panel, fills it
 * through refreshDataSources and wires the listeners. A selection listener keeps selectedObject,
 * the OK button and the new file and new folder buttons in step with the first selected element. A
 * double click either accepts the dialog, runs the node's double-click action or expands the node
 * one level. The new file and new folder buttons run the node's create action, or its parent's,
 * through DataSourceActionRunner, and reselect the node when the action succeeds.
 */
package com.valtevik.database;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.swtutil.ActionButton;
import com.valtevik.editor.swtutil.ExtendedDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.db.ConnectionManager;
import ro.sync.db.DBConnectionInfo;
import ro.sync.db.DriverRegistry;
import ro.sync.db.SupportedDriverTypes;
import ro.sync.db.actions.ActionListenerAdapter;
import ro.sync.db.actions.CreateFileAction;
import ro.sync.db.actions.CreateFolderAction;
import ro.sync.db.actions.DBAction;
import ro.sync.db.core.DBSourceDriverInfo;
import ro.sync.db.nxd.NxdManager;
import ro.sync.db.nxd.NxdResourceNode;
import ro.sync.db.tree.DataSourceNode;
import ro.sync.db.tree.GenericNode;

/**
 * Dialog that displays an embedded data source explorer. 
 */
public class BrowseDataSourceDialog extends ExtendedDialog implements SupportedDriverTypes {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BrowseDataSourceDialog.class.getName());
  
  /**
   * The selected node;
   */
  protected Object selectedObject = null;
  
  /**
   * Decides if the new folder and new file buttons should be shown or not.
   */
  private final boolean showButtons;
  
  /**
   * The data sources tree.
   */
  private TreeViewer treeViewer = null;
  
  /**
   * Kept so the create-action callbacks can refresh the selection, and registered with the
   * NxdManager notifier so fetch and change events reach the tree.
   */
  private DataSourceTreePanel treePanel = null;

  /**
   * Constructor.
   * 
   * @param parentShell The parent shell of the dialog.
   * @param showButtons Decides if the new folder and new file buttons should be shown or not.
   */
  public BrowseDataSourceDialog(Shell parentShell, boolean showButtons) {
    super(parentShell, true, true);
    this.showButtons = showButtons;
  }
  
  /**
   * @see com.valtevik.editor.swtutil.ExtendedDialog#getDialogSettingsId()
   */
  @Override
  protected String getHelpTitle() {
    // Returns the same message key that configureShell uses to look up the title text.
    return "Browse_datasource_explorer";
  }

  /**
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  protected void configureShell(Shell newShell) {
    newShell.setText(messages.getString("Browse_datasource_explorer"));
    super.configureShell(newShell);
  }
  
  /**
   * @see com.valtevik.editor.swtutil.ExtendedDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  protected Control createDialogArea(Composite parent) {
    Composite composite = SwtUtil.createComposite(parent, 1, 0);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    composite.setLayoutData(gridData);
    
    // No decorator, lazy fetch off, and precompile off, so expanding one container never collapses
    // another; noBorder is false, so the tree gets a border.
    treePanel = new DataSourceTreePanel(
        composite,
        null,
        false,
        false,
        false
    );
    treeViewer = treePanel.getViewer();
    
    treeViewer.addDoubleClickListener(new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
        // getSelectedUrl is non-null only when the selection listener has already stored an
        // NxdResourceNode, so double-clicking such a node accepts the dialog directly.
        if (getSelectedUrl() != null) {
          okPressed();
        } else {
          ISelection selection = event.getSelection();
          if (selection instanceof TreeSelection) {
            TreeSelection treeSelection = (TreeSelection) selection;
            Object selectedElement = treeSelection.getFirstElement();
            if (selectedElement != null) {
              // Every non-null tree element reaching this point must be a GenericNode, or the cast
              // throws ClassCastException.
              GenericNode node = (GenericNode) selectedElement;
              DBAction defaultAction = node.getDoubleClickAction();
              if (defaultAction != null) {
                // Run the action as if the user double clicked it
                defaultAction.perform();
              } else {
                // Without a default action, a double click only reveals the node's direct
                // children.
                treeViewer.expandToLevel(selectedElement, 1);
              }
            }
          }
        }
      }
    });
    
    // Fills the tree before the buttons below exist; the selection listener that uses them is
    // added later in this method.
    refreshDataSources();
    
    Composite configureCompo = SwtUtil.createComposite(composite, 2, SWT.NONE);
    configureCompo.setLayoutData(new GridData(SWT.FILL, 0, true, false));
    new ActionButton(configureCompo, messages.getString("Configure_DB_sources")) {
      /**
       * Open the preferences dialog.
       */
      @Override
      protected void performAction() {
        // Deferred with asyncExec; once the preferences dialog returns from open, the tree is
        // rebuilt so added or edited connections appear.
        SwtUtil.asyncExec(new Runnable() {
          @Override
          public void run() {
            PreferencesUtil.createPreferenceDialogOn(
                parent.getShell(),
                EditorPlugin.computePreferencesPageID("DBPage"),
                new String[] {
                    EditorPlugin.computePreferencesPageID("DBPage")
                }, null).open();
            // The tree may have been disposed by then, which refreshDataSources checks before
            // touching it.
            refreshDataSources();
          }
        });
      }
    };
    
    Composite actionButtonsComposite = SwtUtil.createComposite(configureCompo, 2, SWT.NONE);
    actionButtonsComposite.setLayoutData(new GridData(SWT.RIGHT, 0, true, false));
    
    final Button createNewFolderButton = SwtUtil.createButton(actionButtonsComposite, messages.getString("New_folder") + "...");
    createNewFolderButton.setLayoutData(new GridData(SWT.RIGHT, 0, true, false));
    // Stays disabled until the selection listener finds a CreateFolderAction on the selected node
    // or its parent.
    createNewFolderButton.setEnabled(false);
    createNewFolderButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        if (selection.getFirstElement() instanceof GenericNode) {
          GenericNode genericNode = (GenericNode) selection.getFirstElement();
          // Falls back one level only. For example, if the selected node has no folder action but
          // its parent does, the new folder is created through the parent.
          if (genericNode.getAction(CreateFolderAction.class) == null &&
              genericNode.getParent() instanceof GenericNode) {
            genericNode = (GenericNode) genericNode.getParent();
          }
          
          if (genericNode.getAction(CreateFolderAction.class) != null) {
            final GenericNode node = genericNode;
            CreateFolderAction action = (CreateFolderAction) node.getAction(CreateFolderAction.class);

            // On success, the original target node is selected again and refreshed through the
            // panel, which defers the refresh with asyncExec.
            new DataSourceActionRunner(action, new ActionListenerAdapter() {
              public void finished(boolean success) {
                if (success) {
                  // Select again the the node.
                  treeViewer.setSelection(new StructuredSelection(node));
                  // false refreshes the selected node as it is, without unwrapping it, and updates
                  // its ancestors so a node that became invalid shows it.
                  treePanel.refreshSelection(false);
                }
              }
            }).run();
          }
        }
      }
    });
    
    final Button createNewFileButton = SwtUtil.createButton(actionButtonsComposite, messages.getString("New_file") + "...");
    createNewFileButton.setLayoutData(new GridData(SWT.RIGHT, 0, true, false));
    createNewFileButton.setEnabled(false);
    createNewFileButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        if (selection.getFirstElement() instanceof GenericNode) {
          GenericNode genericNode = (GenericNode) selection.getFirstElement();
          // Same one-level parent fallback as the folder button, using CreateFileAction.
          if (genericNode.getAction(CreateFileAction.class) == null &&
              genericNode.getParent() instanceof GenericNode) {
            genericNode = (GenericNode) genericNode.getParent();
          }
          if (genericNode.getAction(CreateFileAction.class) != null) {
            CreateFileAction action = (CreateFileAction) genericNode.getAction(CreateFileAction.class);
            
            final GenericNode node = genericNode;

            new DataSourceActionRunner(action, new ActionListenerAdapter() {
              public void finished(boolean success) {
                if (success) {
                  // Select again the the node.
                  treeViewer.setSelection(new StructuredSelection(node));
                  treePanel.refreshSelection(false);
                }
              }
            }).run();
          }
        }
      }
    });
      
    treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        if (!event.getSelection().isEmpty()) {
          Object node =  ((IStructuredSelection)event.getSelection()).getFirstElement();
          // Only resource nodes can be accepted; any other node clears selectedObject, so
          // getSelectedUrl returns null and OK is disabled.
          if (node instanceof NxdResourceNode) {
            selectedObject = node;
            getButton(IDialogConstants.OK_ID).setEnabled(true);
          } else {
            selectedObject = null;
            getButton(IDialogConstants.OK_ID).setEnabled(false);
          }
          
          boolean canCreateNewFile = false;
          boolean canCreateNewFolder = false;
          IStructuredSelection selection = (IStructuredSelection) event.getSelection();
          // Both create buttons require exactly one selected GenericNode; a multiple selection
          // disables them. The own-or-parent test matches the lookup the button handlers perform.
          if (selection.size() == 1 && selection.getFirstElement() instanceof GenericNode) {
            GenericNode genericNode = (GenericNode) selection.getFirstElement();
            if (genericNode.getAction(CreateFileAction.class) != null) {
              canCreateNewFile = true;
            } else if (genericNode.getParent() instanceof GenericNode &&
                ((GenericNode) genericNode.getParent()).getAction(CreateFileAction.class) != null) {
              canCreateNewFile = true;
            }
            
            if (genericNode.getAction(CreateFolderAction.class) != null) {
              canCreateNewFolder = true;
            } else if (genericNode.getParent() instanceof GenericNode &&
                ((GenericNode) genericNode.getParent()).getAction(CreateFolderAction.class) != null) {
              canCreateNewFolder = true;
            }
          }
          
          createNewFileButton.setEnabled(canCreateNewFile);
          createNewFolderButton.setEnabled(canCreateNewFolder);
        } else {
          // An empty selection resets every state this listener controls.
          selectedObject = null;
          getButton(IDialogConstants.OK_ID).setEnabled(false);
          createNewFileButton.setEnabled(false);
          createNewFolderButton.setEnabled(false);
        }
      }
    });
    
    // The buttons are always created and their enabled state is still tracked; this only hides
    // them.
    createNewFileButton.setVisible(showButtons);
    createNewFolderButton.setVisible(showButtons);
    
    // Lets child-fetch and node-change notifications from NxdManager update this tree.
    NxdManager.getInstance().getNotifier().addObserver(treePanel);
    return composite;
  }

  /**
   * Refresh the content of the data sources tree.
   */
  private void refreshDataSources() {
    // Guards the call from the preferences action, which can run after the dialog has closed.
    if (!treeViewer.getTree().isDisposed()) {
      List connectionInfos = ConnectionManager.getInstance().getConnectionInfos(1);
      List dataSources = new ArrayList();
      for (int i = 0; i < connectionInfos.size(); ++i) {
        try {
          DBConnectionInfo connectionInfo = (DBConnectionInfo) connectionInfos.get(i);
          DBSourceDriverInfo driverInfo = DriverRegistry.getDriverInfo(connectionInfo.getDriverName());
          // driverTypes comes from SupportedDriverTypes; connections whose driver type is not in
          // it are left out of the tree.
          if (driverTypes.contains(driverInfo.getDriverType())) {
            DataSourceNode source = (DataSourceNode) NxdManager.getInstance().createNode(connectionInfo);
            dataSources.add(source);
          }
        } catch (Exception e) {
          // A failing connection is logged and skipped. For example, with three connections where
          // the second throws, the tree still shows the first and the third.
          logger.warn(e.toString(), e);
        }
      }
  
      // Replaces the whole input list, so the previous expansion state is not kept.
      treeViewer.setInput(dataSources);
    }
  }
  
  /**
   * @return The URL to the selected file or <code>null</code>.
   */
  public URL getSelectedUrl() {
    URL urlToOpen = null;
    if (selectedObject != null) {
      // Within this class, selectedObject is only ever assigned an NxdResourceNode or null, which
      // makes the cast hold.
      urlToOpen = ((NxdResourceNode) selectedObject).getURL();
    }
    return urlToOpen;
  }
  
  /**
   * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
   */
  protected void createButtonsForButtonBar(Composite parent) {
    // The superclass creates the standard buttons. JFace builds the button bar after
    // createDialogArea, so the listeners added there find the OK button by the time any event
    // fires.
    super.createButtonsForButtonBar(parent);
    Button okButton = getButton(IDialogConstants.OK_ID);
    // OK starts disabled and is enabled only when the selection listener sees a resource node.
    okButton.setEnabled(false);
  }
}
