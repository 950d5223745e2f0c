/*
 * Lists, in a panel, the transformation scenarios that apply to what the user is working on, and
 * keeps that list in step with the workbench. Part events choose the target: an editor part gives
 * its location and an XmlEditor, with other editors wrapped in an adapter, and the DITA maps
 * manager view gives its map editor page's editor. refreshScenarios then asks TransformManager for
 * that editor's scenarios and reloads the panel. Options listeners and the scenario listener
 * trigger the same refresh, and dispose unregisters all of them.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.EditorUtil;
import com.valtevik.editor.actions.transform.ScenarioEditorAdapter;
import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.xml.scenarios.ScenariosPanel;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.internal.Workbench;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.scenario.BaseScenario;
import ro.sync.exml.editor.scenario.ScenarioListener;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.XmlEditor;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.TransformManager;
import ro.sync.exml.options.Options;
import ro.sync.options.OptionsListener;

/*
 * 
 * This class implements the Transformation Scenarios view.
 * 
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.NOT_SPECIFIED, 
    methods = SkipLevel.PUBLIC)
public class ScenariosView extends BaseView implements IPartListener, ScenarioListener {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(ScenariosView.class.getName());
  /**
   * PluginID used to create this view's ID.
   */
  private static String pluginID = "";

  /**
   * The contained panel
   */
  private ScenariosPanel scenariosPanel;

  /**
   * Listener added in the options storage to refresh the content on scenarios
   * update.
   */
  private OptionsListener scenariosListener;
  /**
   * Listener added in the options storage to refresh the content on association
   * scenario update
   */
  private OptionsListener associationsListener;
  /**
   * Listener added in the options storage to refresh the content on document
   * type update
   */
  private OptionsListener documentTypesListener;

  /**
   * Flag for notification required by options set
   */
  protected boolean updatingScenarios;

  /**
   * The currently monitored URL.
   */
  private URL monitoredURL = null;

  /**
   * The currently monitored editor.
   */
  private XmlEditor currentEditor = null;
  /**
   * The last part received in an activation event.
   */
  private IWorkbenchPart lastActivePart = null;

  /**
   * Last time when a part was activated event was received.
   */
  private long lastActivationTime = 0;

  /**
   * The part service this view registered its part listener with.
   */
  private IPartService partService = null;

  /**
   * Set the plugin id for this view.
   * 
   * @param PluginID
   *          Plugin id
   */
  public static void setPluginID(String PluginID) {
    // Must be called before getViewID for that ID to carry the plugin prefix.
    pluginID = PluginID;
  }

  /**
   * Get the view ID.
   * 
   * @return The ID of the view.
   */
  public static String getViewID() {
    // For a plugin id "a.b" this returns "a.b.view.ScenariosView".
    return pluginID + ".view.ScenariosView";
  }

  /**
   * Get the ID of this view part.
   */
  @Override
  public String getViewPartID() {
    return "Transformation_scenarios";
  }

  /**
   * Create contents.
   * 
   * @see BaseView#doCreatePartControl(Composite)
   */
  @Override
  public Control doCreatePartControl(Composite parent) {
    // The panel starts with an empty scenario list. Its overrides route saving through
    // TransformManager and make refreshView re-enable editing.
    scenariosPanel = new ScenariosPanel(parent, new ArrayList<Scenario>(), null, true, false, false) {

      @Override
      protected void onItemChanged(int row) {
      }

      @Override
      protected boolean confirmRemoval() {
        // Removal goes ahead only when the confirm dialog answers YES.
        return ErrorMessenger.getInstance().showConfirmDialog(
            panelMessages.getString("Confirm"),
            panelMessages.getString("Remove_the_selected_scenario")) == JOptionPane.YES_OPTION;
      }

      @Override
      public String getModeKey() {
        return "scenarios.view.sync.mode.v14";
      }

      @Override
      protected String[] getScenarioTypes() {
        return Scenario.getAllScenarioTypes();
      }

      /**
       * Save / apply transformation scenarios
       */
      @Override
      public void saveScenarios() {
        // Passes the selected scenarios, copied into a new list, to TransformManager together with
        // currentScenario, then saves its options. While this runs, updatingScenarios is true, so
        // associationsListener ignores the change this save causes, and the finally block resets
        // it even if either call throws. It runs when a scenario is focused or checked: the checked
        // ones apply even while a group row is focused.
        if (currentScenario != null || !getSelectedScenarios().isEmpty()) {

          updatingScenarios = true;
          try {
            TransformManager.getInstance().runScenarios(currentScenario,
                new ArrayList<>(getSelectedScenarios()));

            TransformManager.getInstance().saveOptions(Options.getInstance());
          } finally {
            updatingScenarios = false;
          }
        }
      }

      /**
       * @see ScenariosPanel#refreshView()
       */
      @Override
      protected void refreshView() {
        // Refreshing the panel's view only re-enables editing; the scenario list itself is
        // reloaded by refreshScenarios.
        scenariosPanel.setEditingEnabled(true);
      }

    };
    
    // Install the menu and toolbar contributions.
    scenariosPanel.installActions(
        getViewSite().getActionBars().getMenuManager(),
        getViewSite().getActionBars().getToolBarManager());

    // The view listens to part events of the active window and to scenario changes. dispose
    // removes both listeners.
    partService = EditorPlugin.getActiveWorkbenchWindow().getPartService();
    partService.addPartListener(this);
    TransformManager.getInstance().addScenarioListener(this);

    // Any change to the scenarios option reloads the list for the current target.
    scenariosListener = new OptionsListener(new String[] {"scenarios"}) {
      public void update() {
        refreshScenarios();
      }
    };
    Options.getInstance().addPropertyListener(scenariosListener);
    associationsListener = new OptionsListener(new String[] {"scenario.associations"}) {
      public void update() {
        if(!updatingScenarios){
          // Refresh only if it comes from elsewhere, not from the refreshed view itself
          refreshScenarios();
        }
      }
    };
    Options.getInstance().addPropertyListener(associationsListener);
    documentTypesListener = new OptionsListener(
        new String[] {"document.types", "document.types.order"}) {
      public void update() {
        // Document type changes are handled on a new thread that sleeps 10 percent longer than
        // DocumentTypeProvider.refreshDelay and then refreshes on the UI thread. With a delay of
        // 1000 ms the wait is 1100 ms, and an interrupt only cuts the wait short.
        new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              // Wait a little longer than the document type refresh delay.
              Thread.sleep((int) (DocumentTypeProvider.refreshDelay * 1.1));
            } catch (InterruptedException e1) {
              if (log.isDebugEnabled()) {
                log.debug(e1.getMessage(), e1);
              }
            }
            SwtUtil.asyncExec(new Runnable() {
              @Override
              public void run() {
                refreshScenarios();
              }
            });
          }
        }).start();
      }
    };
    Options.getInstance().addPropertyListener(documentTypesListener);

    // Start with the scenarios of the editor that is already active when the view opens.
    partActivated(getSite().getPage().getActiveEditor());

    return scenariosPanel.getControl();
  }

  /**
   * Get the currently monitored URL.
   * 
   * @return The associated URL.
   */
  public URL getMonitoredURL() {
    return monitoredURL;
  }

  /**
   * Called when the scenario is updated.
   * 
   * @see ro.sync.exml.editor.scenario.ScenarioListener#scenarioUpdated(ro.sync.exml.editor.scenario.BaseScenario,
   *      byte)
   */
  public void scenarioUpdated(BaseScenario scenario, byte action) {
    // A scenario change replays activation of the active part, so the usual part-based refresh
    // runs. If that part was activated less than 500 ms earlier, the replay is dropped.
    partActivated(Workbench.getInstance().getActiveWorkbenchWindow().getActivePage().getActivePart());
  }

  /**
   * Refresh the scenarios of the monitored URL.
   */
  private void refreshScenarios() {
    // Returns early while the panel is already updating, so one refresh never starts in the middle
    // of another.
    if(scenariosPanel.isUpdating()) {
      return;
    }
    
    List<Scenario> scenarios = new ArrayList<Scenario>();
    if (currentEditor != null) {
      // The second argument is true only for documents that are not new. A non-null result is
      // copied so the panel never holds TransformManager's own list.
      scenarios = TransformManager.getInstance().getScenarios(
          currentEditor,
          !currentEditor.isNewDocument());
      if (scenarios != null) {
        // Copy the scenarios 
        scenarios = new ArrayList<Scenario>(scenarios);
      }
    }
    
    if(currentEditor != null) {
      scenariosPanel.setDocumentType(currentEditor.getDocumentType());
    } else {
      scenariosPanel.setDocumentType(null);
    }
    
    // With neither an editor nor a monitored URL, the panel is cleared with empty lists instead of
    // loaded.
    if (currentEditor != null || monitoredURL != null) {
      // Load the scenarios from the current Transform Manager and from this
      // new URL
      scenariosPanel.loadScenarios(TransformManager.getInstance(), scenarios);
    } else {
      // Disable scenarios
      scenariosPanel.clearScenarios(
          new ArrayList<Scenario>(), 
          new ArrayList<Scenario>());
    }
    // The editor, possibly null, is always handed to the panel. The monitored URL is passed only
    // when there is no editor.
    scenariosPanel.setEditor(currentEditor);
    if (currentEditor == null) {
      // Without an editor, the panel works on the monitored URL.
      scenariosPanel.setMonitoredURL(monitoredURL);
    }
    scenariosPanel.refreshTable();
  }

  /**
   * Called when a part is activated.
   * 
   * @see com.valtevik.editor.view.BaseView#partActivated(IWorkbenchPart)
   */
  @Override
  public synchronized void partActivated(final IWorkbenchPart part) {
    // Nothing happens while the panel is blocked. This return comes before the try, so
    // lastActivePart is not updated in that case.
    if (scenariosPanel.isBlocked()) {
      return;
    }
    long currentTime = System.currentTimeMillis();
    // Repeated events for the same part within 500 ms are dropped. For example, activation at
    // t=1000 and a bring-to-top at t=1300 differ by 300 < 500, so the second returns.
    // lastActivePart is recorded in finally, but lastActivationTime only when a refresh was
    // started.
    try {
      // Avoid sending two identical refresh requests in a short
      // span of time.
      if (part == lastActivePart && (currentTime - lastActivationTime) < 500) {
        // The same part. No need to refresh.
        return;
      }

      // For the maps manager view, the target is cleared at once and filled in later on the UI
      // thread from its map editor page, when one is open. It is refreshed even if no page exists.
      if (part instanceof DITAMapsManagerView) {
        // Update the scenarios to run on the opened map.
        monitoredURL = null;
        currentEditor = null;

        SwtUtil.asyncExec(new Runnable() {
          @Override
          public void run() {
            DITAMapsManagerView mapsView = (DITAMapsManagerView) part;
            if (mapsView.getDitaMapEditorPage() != null) {
              // Get the opened URL in editor.
              monitoredURL = mapsView.getDitaMapEditorPage().getEditorLocation();
              currentEditor = mapsView.getDitaMapEditorPage().getXmlEditor();
            }
            refreshScenarios();
          }
        });

        // The time is stamped when the refresh is queued, not when it runs.
        lastActivationTime = currentTime;
      } else if (part instanceof IEditorPart || part == null) {
        // Update the scenarios to run on that URL.
        monitoredURL = null;
        currentEditor = null;
        // Editor parts that are not IOxygenBaseEditor, and null, leave both fields null, so the
        // panel is cleared. An editor that is not an XmlEditor is wrapped in a
        // ScenarioEditorAdapter built for its location.
        if (part instanceof IOxygenBaseEditor) {
          OxygenBaseEditor editor = ((IOxygenBaseEditor) part).getOxygenBaseEditor();
          monitoredURL = editor.getEditorLocation();
          if (editor instanceof XmlEditor) {
            currentEditor = (XmlEditor) editor;
          } else {
            currentEditor = new ScenarioEditorAdapter(
                ErrorMessenger.getInstance(), 
                monitoredURL, 
                EditorUtil.getEditorContext());
          }
        }
        refreshScenarios();

        lastActivationTime = currentTime;
      }
    } finally {
      // Runs on every path past the blocked check, including the early return for a duplicate
      // event.
      lastActivePart = part;
    }
  }

  /**
   * Called when a part is brought on top.
   * 
   * @see com.valtevik.editor.view.BaseView#partBroughtToTop(IWorkbenchPart)
   */
  public void partBroughtToTop(IWorkbenchPart part) {
    // Do the same
    partActivated(part);
  }

  /**
   * Called when a part is opened.
   * 
   * @see com.valtevik.editor.view.BaseView#partOpened(IWorkbenchPart)
   */
  public void partOpened(IWorkbenchPart part) {
    // Do the same
    partActivated(part);
  }

  /**
   * Called when a part is closed.
   * 
   * When the last editor is closed the view is refreshed as if no part were active.
   * 
   * @see com.valtevik.editor.view.BaseView#partClosed(IWorkbenchPart)
   */
  public void partClosed(IWorkbenchPart part) {
    // The check runs on every close, and a null activation is replayed only when no editor
    // references remain. Any exception, such as having no active page, is swallowed.
    try {
      IEditorReference[] editorReferences = EditorPlugin
          .getActiveWorkbenchWindow().getActivePage().getEditorReferences();
      if (editorReferences == null || editorReferences.length == 0) {
        // No more editors.
        partActivated(null);
      }
    } catch (Throwable t) {
      // Ignored.
    }
  }

  /**
   * Part was deactivated.
   * 
   * @see com.valtevik.editor.view.BaseView#partDeactivated(IWorkbenchPart)
   */
  public void partDeactivated(IWorkbenchPart part) {
    /* NOP */

  }

  /**
   * Dispose the view.
   * 
   * @see com.valtevik.editor.view.BaseView#dispose()
   */
  @Override
  public void dispose() {
    // deregister interests
    TransformManager.getInstance().removeScenarioListener(this);
    // The listener is removed from the same part service it was added to at creation.
    if (partService != null) {
      partService.removePartListener(this);
    }
    // Remove the options listeners.
    Options.getInstance().removePropertyListener(scenariosListener);
    Options.getInstance().removePropertyListener(associationsListener);
    Options.getInstance().removePropertyListener(documentTypesListener);

    super.dispose();
  }

  /**
   * Set focus to the central panel.
   * 
   * @see com.valtevik.editor.view.BaseView#setFocus()
   */
  public void setFocus() {
    // Focus goes to the tree inside the scenarios panel.
    scenariosPanel.getTreeViewer().getTree().setFocus();
  }

  /**
   * The help ID
   */
  @Override
  public String getHelpPageID() {
    return "scenarios-view";
  }
}
