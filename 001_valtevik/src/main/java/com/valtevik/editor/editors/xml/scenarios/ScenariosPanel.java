/*
 * The panel of the Transformation Scenarios view: a tree that groups the transformation scenarios
 * by type, with a check box on each scenario. The checked scenarios are the selected ones, which
 * saveScenarios applies to the current document and the manager keeps associated with it. The
 * owner loads the scenarios of the current document with loadScenarios, which checks those
 * associated with it, or empties the panel with clearScenarios, and then calls
 * refreshTable. A mode kept in the Options under getModeKey chooses whether every scenario type
 * gets a group, or only the types that have scenarios. The subclass decides how removal is
 * confirmed, which types exist and how the selection is saved. New, Edit and Duplicate open the
 * dialog of the scenario's type through ScenarioEditor.edit; the scenarios made, changed or
 * removed are kept by the transformation manager in the Options.
 */
package com.valtevik.editor.editors.xml.scenarios;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.editors.ant.AntScenarioDialog;
import com.valtevik.editor.editors.chemistry.ChemistryScenarioDialog;
import com.valtevik.editor.editors.dita.transform.DitaScenarioDialog;
import com.valtevik.editor.editors.xml.transform.ScenarioDialog;
import com.valtevik.editor.editors.xml.transform.SqlScenarioDialog;

import ro.sync.cmdline.CmdLineInfo;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.ScenarioInfo;
import ro.sync.exml.editor.scenario.ScenarioManager;
import ro.sync.exml.editor.xmleditor.TransformableEditor;
import ro.sync.exml.editor.xmleditor.XmlEditor;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.ScenarioEditor;
import ro.sync.exml.editor.xmleditor.transform.ScenarioTypeDetector;
import ro.sync.exml.editor.xmleditor.transform.TransformManager;
import ro.sync.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.sync.exml.editor.xmleditor.transform.chemistry.ChemistryScenario;
import ro.sync.exml.editor.xmleditor.transform.dita.DITAScenario;
import ro.sync.exml.editor.xproc.transform.XProcScenario;
import ro.sync.exml.options.Options;
import ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.xml.transformer.TransformerNames;

/**
 * Panel listing the transformation scenarios.
 */
public abstract class ScenariosPanel {

  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(ScenariosPanel.class);

  /**
   * Translator for the panel texts.
   */
  protected static final Translator panelMessages = TranslationManager.getTranslator();

  /**
   * The scenario that was last focused in the tree, or <code>null</code>.
   */
  protected Scenario currentScenario;

  /**
   * The main control of the panel.
   */
  private final Composite control;

  /**
   * The tree of scenario types and scenarios.
   */
  private final CheckboxTreeViewer treeViewer;

  /**
   * The scenarios shown.
   */
  private List<Scenario> scenarios;

  /**
   * The manager that keeps the scenarios.
   */
  private TransformManager transformManager = TransformManager.getInstance();

  /**
   * The checked scenarios.
   */
  private List<Scenario> selectedScenarios = new ArrayList<Scenario>();

  /**
   * The editor of the current document, or <code>null</code>.
   */
  private XmlEditor editor;

  /**
   * The location of the current document when there is no editor.
   */
  private URL monitoredURL;

  /**
   * The document type of the current document, or <code>null</code>.
   */
  private DocumentTypeInformation documentType;

  /**
   * <code>true</code> while scenarios are loaded.
   */
  private boolean updating = false;

  /**
   * <code>true</code> while the panel waits for the user, such as during a removal confirmation.
   */
  private boolean blocked = false;

  /**
   * <code>true</code> if the scenarios may be checked and removed.
   */
  private boolean editingEnabled = true;

  /**
   * Default of the mode when the Options do not hold it: <code>true</code> to show a group for
   * every scenario type.
   */
  private final boolean showAllTypesDefault;

  /**
   * Applies the checked scenarios.
   */
  private final IAction applyAction;

  /**
   * Removes the focused scenario.
   */
  private final IAction removeAction;

  /**
   * Switches between showing all scenario types and only the types that have scenarios.
   */
  private final IAction showAllTypesAction;

  /**
   * Makes a scenario of the focused type, or of the document's type.
   */
  private final IAction newAction;

  /**
   * Edits the focused scenario.
   */
  private final IAction editAction;

  /**
   * Makes a scenario from a copy of the focused one.
   */
  private final IAction duplicateAction;

  /**
   * Constructor.
   * 
   * @param parent The parent composite.
   * @param scenarios The scenarios shown first.
   * @param editor The editor of the current document, or <code>null</code>.
   * @param checkable <code>true</code> to show a check box on each scenario.
   * @param showButtons Not used by this panel: its actions are installed with
   *          {@link #installActions(IMenuManager, IToolBarManager)}.
   * @param showAllTypesDefault The mode when the Options do not hold it.
   */
  public ScenariosPanel(Composite parent, List<Scenario> scenarios, XmlEditor editor,
      boolean checkable, boolean showButtons, boolean showAllTypesDefault) {
    this.scenarios = new ArrayList<Scenario>(scenarios);
    this.editor = editor;
    this.showAllTypesDefault = showAllTypesDefault;

    control = new Composite(parent, SWT.NONE);
    control.setLayout(new FillLayout());
    treeViewer = new CheckboxTreeViewer(control, SWT.SINGLE | SWT.FULL_SELECTION
        | (checkable ? SWT.CHECK : SWT.NONE));
    treeViewer.setContentProvider(new ScenariosContentProvider());
    treeViewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        return element instanceof Scenario ? ((Scenario) element).getName() : String.valueOf(element);
      }
    });
    treeViewer.addSelectionChangedListener(event -> {
      Object first = ((IStructuredSelection) event.getSelection()).getFirstElement();
      currentScenario = first instanceof Scenario ? (Scenario) first : null;
      updateActions();
    });
    treeViewer.addCheckStateListener(this::checkStateChanged);
    treeViewer.addDoubleClickListener(event -> editCurrentScenario());

    applyAction = new Action(panelMessages.getString("Apply_associated")) {
      @Override
      public void run() {
        saveScenarios();
      }
    };
    removeAction = new Action(panelMessages.getString("Remove")) {
      @Override
      public void run() {
        removeCurrentScenario();
      }
    };
    showAllTypesAction = new Action(panelMessages.getString("Show_all_scenario_types"), IAction.AS_CHECK_BOX) {
      @Override
      public void run() {
        Options.getInstance().setStringProperty(getModeKey(), String.valueOf(isChecked()));
        refreshTable();
      }
    };
    showAllTypesAction.setChecked(isShowAllTypes());
    newAction = new Action(panelMessages.getString("New")) {
      @Override
      public void run() {
        newScenario();
      }
    };
    editAction = new Action(panelMessages.getString("Edit")) {
      @Override
      public void run() {
        editCurrentScenario();
      }
    };
    duplicateAction = new Action(panelMessages.getString("Duplicate")) {
      @Override
      public void run() {
        duplicateCurrentScenario();
      }
    };
    updateActions();
  }

  /**
   * Called when the checked state of a scenario changes.
   * 
   * @param row The index of the scenario in the shown list.
   */
  protected abstract void onItemChanged(int row);

  /**
   * Asks the user to confirm the removal of a scenario.
   * 
   * @return <code>true</code> to remove it.
   */
  protected abstract boolean confirmRemoval();

  /**
   * Get the Options key that keeps the display mode of this panel.
   * 
   * @return The key.
   */
  public abstract String getModeKey();

  /**
   * Get the scenario types, in the order of their groups.
   * 
   * @return The scenario types.
   */
  protected abstract String[] getScenarioTypes();

  /**
   * Saves and applies the checked scenarios.
   */
  public abstract void saveScenarios();

  /**
   * Called after the tree was refreshed.
   */
  protected abstract void refreshView();

  /**
   * Get the main control.
   * 
   * @return The control.
   */
  public Control getControl() {
    return control;
  }

  /**
   * Get the tree viewer.
   * 
   * @return The tree viewer.
   */
  public TreeViewer getTreeViewer() {
    return treeViewer;
  }

  /**
   * Put the panel's actions in a menu and a tool bar.
   * 
   * @param menuManager The menu.
   * @param toolBarManager The tool bar.
   */
  public void installActions(IMenuManager menuManager, IToolBarManager toolBarManager) {
    menuManager.add(showAllTypesAction);
    toolBarManager.add(newAction);
    toolBarManager.add(editAction);
    toolBarManager.add(duplicateAction);
    toolBarManager.add(applyAction);
    toolBarManager.add(removeAction);
  }

  /**
   * Allow or forbid checking and removing scenarios.
   * 
   * @param enabled <code>true</code> to allow it.
   */
  public void setEditingEnabled(boolean enabled) {
    this.editingEnabled = enabled;
    if (!treeViewer.getControl().isDisposed()) {
      treeViewer.getControl().setEnabled(enabled);
    }
    updateActions();
  }

  /**
   * @return <code>true</code> while scenarios are loaded.
   */
  public boolean isUpdating() {
    return updating;
  }

  /**
   * @return <code>true</code> while the panel waits for the user.
   */
  public boolean isBlocked() {
    return blocked;
  }

  /**
   * Set the document type of the current document.
   * 
   * @param documentType The document type, or <code>null</code>.
   */
  public void setDocumentType(DocumentTypeInformation documentType) {
    this.documentType = documentType;
  }

  /**
   * Set the editor of the current document.
   * 
   * @param editor The editor, or <code>null</code>.
   */
  public void setEditor(XmlEditor editor) {
    this.editor = editor;
  }

  /**
   * Set the location of the current document, used when there is no editor.
   * 
   * @param url The location, or <code>null</code>.
   */
  public void setMonitoredURL(URL url) {
    this.monitoredURL = url;
  }

  /**
   * Show the given scenarios. Those the manager associates with the current document are checked.
   * 
   * @param transformManager The manager the scenarios come from.
   * @param scenarios The scenarios.
   */
  public void loadScenarios(TransformManager transformManager, List<Scenario> scenarios) {
    this.transformManager = transformManager;
    updating = true;
    try {
      this.scenarios = scenarios != null ? new ArrayList<Scenario>(scenarios) : new ArrayList<Scenario>();
      selectedScenarios = transformManager.getAssociatedScenarios(this.scenarios);
      setEditingEnabled(true);
    } finally {
      updating = false;
    }
  }

  /**
   * Show the given lists and forbid editing, as when there is no current document.
   * 
   * @param scenarios The scenarios to show.
   * @param selected The checked scenarios.
   */
  public void clearScenarios(List<Scenario> scenarios, List<Scenario> selected) {
    this.scenarios = new ArrayList<Scenario>(scenarios);
    this.selectedScenarios = new ArrayList<Scenario>(selected);
    currentScenario = null;
    setEditingEnabled(false);
  }

  /**
   * Get the checked scenarios, in the order they are shown.
   * 
   * @return The checked scenarios.
   */
  protected List<Scenario> getSelectedScenarios() {
    List<Scenario> result = new ArrayList<Scenario>();
    for (Scenario scenario : scenarios) {
      if (selectedScenarios.contains(scenario)) {
        result.add(scenario);
      }
    }
    return result;
  }

  /**
   * Rebuild the tree from the shown scenarios.
   */
  public void refreshTable() {
    if (treeViewer.getControl().isDisposed()) {
      return;
    }
    treeViewer.setInput(groupByType());
    treeViewer.expandAll();
    treeViewer.setCheckedElements(selectedScenarios.toArray());
    refreshView();
  }

  /**
   * Groups the shown scenarios by type: first the types of getScenarioTypes, in that order, then
   * the other types in the order their first scenario is shown. Without the "all types" mode, the
   * types with no scenario are left out.
   * 
   * @return The scenarios of each type.
   */
  Map<String, List<Scenario>> groupByType() {
    Map<String, List<Scenario>> groups = new LinkedHashMap<String, List<Scenario>>();
    for (String type : getScenarioTypes()) {
      groups.put(type, new ArrayList<Scenario>());
    }
    for (Scenario scenario : scenarios) {
      groups.computeIfAbsent(scenario.getType(), t -> new ArrayList<Scenario>()).add(scenario);
    }
    if (!isShowAllTypes()) {
      groups.values().removeIf(List::isEmpty);
    }
    return groups;
  }

  /**
   * @return <code>true</code> if every scenario type gets a group.
   */
  private boolean isShowAllTypes() {
    String mode = Options.getInstance().getStringProperty(getModeKey());
    return mode != null ? Boolean.parseBoolean(mode) : showAllTypesDefault;
  }

  /**
   * Keeps the checked scenarios when a check box changes, as those associated with the document.
   * Checking a type checks all its scenarios.
   * 
   * @param event The check event.
   */
  private void checkStateChanged(CheckStateChangedEvent event) {
    List<Scenario> changed = new ArrayList<Scenario>();
    if (event.getElement() instanceof Scenario) {
      changed.add((Scenario) event.getElement());
    } else {
      List<Scenario> ofType = groupByType().get(event.getElement());
      if (ofType != null) {
        changed.addAll(ofType);
      }
    }
    for (Scenario scenario : changed) {
      selectedScenarios.remove(scenario);
      if (event.getChecked()) {
        selectedScenarios.add(scenario);
      }
      treeViewer.setChecked(scenario, event.getChecked());
      onItemChanged(scenarios.indexOf(scenario));
    }
    transformManager.associateScenarios(selectedScenarios);
  }

  /**
   * Removes the focused scenario after the user confirms it.
   */
  private void removeCurrentScenario() {
    Scenario toRemove = currentScenario;
    if (toRemove == null) {
      return;
    }
    blocked = true;
    boolean confirmed;
    try {
      confirmed = confirmRemoval();
    } finally {
      blocked = false;
    }
    if (confirmed) {
      logger.debug("Remove scenario " + toRemove.getName());
      scenarios.remove(toRemove);
      selectedScenarios.remove(toRemove);
      currentScenario = null;
      List<Scenario> kept = transformManager.getScenarios();
      kept.remove(toRemove);
      keepScenarios(kept);
      refreshTable();
    }
  }

  /**
   * Makes a scenario in the dialog of its type: the type of the focused group or scenario, or else
   * the type detected for the current document.
   */
  private void newScenario() {
    Object focused = ((IStructuredSelection) treeViewer.getSelection()).getFirstElement();
    String type = null;
    if (focused instanceof Scenario) {
      type = ((Scenario) focused).getType();
    } else if (focused instanceof String) {
      type = (String) focused;
    }
    URL document = getDocumentURL();
    if (type == null) {
      type = ScenarioTypeDetector.detectScenarioType(document);
    }
    if (type == null) {
      type = "XML";
    }
    Scenario scenario = createScenario(type);
    String name = type;
    if (document != null && document.getPath().length() > 1) {
      name = document.getPath().substring(document.getPath().lastIndexOf('/') + 1);
      name = name.indexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }
    scenario.setName(getFreeName(name, type));
    addIfConfirmed(scenario);
  }

  /**
   * Edits the focused scenario in the dialog of its type and keeps the changes.
   */
  private void editCurrentScenario() {
    Scenario toEdit = currentScenario;
    if (toEdit != null && editingEnabled && edit(toEdit, false)) {
      keepScenarios(transformManager.getScenarios());
      refreshTable();
    }
  }

  /**
   * Makes a scenario from a copy of the focused one, edited in the dialog of its type.
   */
  private void duplicateCurrentScenario() {
    Scenario original = currentScenario;
    if (original == null) {
      return;
    }
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
        out.writeObject(original);
      }
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
        Scenario copy = (Scenario) in.readObject();
        copy.setName(getFreeName(original.getName() + "_copy", original.getType()));
        addIfConfirmed(copy);
      }
    } catch (IOException | ClassNotFoundException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * Opens the dialog of a new scenario and, on OK, lists it, focuses it and keeps it.
   * 
   * @param scenario The new scenario.
   */
  private void addIfConfirmed(Scenario scenario) {
    if (edit(scenario, true)) {
      List<Scenario> kept = transformManager.getScenarios();
      kept.add(scenario);
      keepScenarios(kept);
      if (!scenarios.contains(scenario)) {
        scenarios.add(scenario);
      }
      refreshTable();
      treeViewer.setSelection(new StructuredSelection(scenario), true);
    }
  }

  /**
   * Opens the dialog of the scenario's type through {@link ScenarioEditor#edit}, with the names of
   * the other scenarios, so that the name stays unique for its type.
   * 
   * @param scenario The scenario.
   * @param newScenario <code>true</code> for a new scenario.
   * @return <code>true</code> if the user confirmed the dialog, which then changed the scenario.
   */
  private boolean edit(Scenario scenario, boolean newScenario) {
    ScenarioManager names = new ScenarioManager();
    for (Scenario other : transformManager.getScenarios()) {
      if (other != scenario) {
        names.addScenario(new ScenarioInfo(other.getName(), other.getType(), (byte) 1));
      }
    }
    URL document = getDocumentURL();
    ScenarioEditor dialog;
    String type = scenario.getType();
    if ("SQL".equals(type)) {
      dialog = new SqlScenarioDialog(control.getShell());
    } else if (scenario instanceof ANTScenario) {
      dialog = new AntScenarioDialog(control.getShell());
    } else if (scenario instanceof ChemistryScenario) {
      dialog = new ChemistryScenarioDialog(control.getShell());
    } else if (scenario instanceof DITAScenario) {
      dialog = new DitaScenarioDialog(control.getShell());
    } else if (scenario instanceof XProcScenario) {
      com.valtevik.editor.editors.xproc.scenario.ScenarioDialog xprocDialog =
          new com.valtevik.editor.editors.xproc.scenario.ScenarioDialog(control.getShell());
      xprocDialog.setEditorLocation(document);
      dialog = xprocDialog;
    } else {
      ScenarioDialog transformDialog = new ScenarioDialog(control.getShell());
      transformDialog.setBaseURL(document);
      // The FO processors added on the XSL-FO Processors preference page, after the built-in one.
      List<String> foProcessors = new ArrayList<String>();
      for (Object processor : Options.getInstance().getObjectArrayProperty("fo.processors.cmds", CmdLineInfo.class)) {
        foProcessors.add(((CmdLineInfo) processor).getName());
      }
      transformDialog.setFOProcessors(foProcessors);
      dialog = transformDialog;
    }
    blocked = true;
    try {
      return ScenarioEditor.edit(dialog, scenario, names,
          documentType instanceof DocumentTypePO ? (DocumentTypePO) documentType : null, document, newScenario);
    } finally {
      blocked = false;
    }
  }

  /**
   * Makes a scenario of a type, for the current document: its stylesheet, query, SQL or pipeline
   * when the type works on such documents, its XML input otherwise; the result is shown in the
   * results and is the input of the FO processing.
   * 
   * @param type The scenario type.
   * @return The scenario, named after its type.
   */
  private static Scenario createScenario(String type) {
    Scenario scenario;
    if ("ANT".equals(type)) {
      scenario = new ANTScenario(type);
    } else if ("CSS_TO_PDF".equals(type)) {
      scenario = new ChemistryScenario(type);
      scenario.setInputXMLURL("${cfu}");
    } else if ("XPROC".equals(type)) {
      scenario = new XProcScenario(type);
      scenario.setInputXSLURL("${cfu}");
    } else if ("DITA".equals(type)) {
      scenario = new DITAScenario(type);
      scenario.setInputXMLURL("${cfu}");
    } else {
      scenario = new Scenario(type, type);
      scenario.setXslTransformer(TransformerNames.SAXON_HE);
      scenario.setShowInXMLPane(true);
      scenario.setUseXSLTInput(true);
      if ("XSL".equals(type) || "SQL".equals(type) || type.startsWith("XQUERY")) {
        scenario.setInputXSLURL("${cfu}");
      } else {
        scenario.setInputXMLURL("${cfu}");
      }
    }
    return scenario;
  }

  /**
   * @param name A scenario name.
   * @param type The scenario type.
   * @return The name, followed by a number when a scenario of the type already has it.
   */
  private String getFreeName(String name, String type) {
    List<String> taken = new ArrayList<String>();
    for (Scenario scenario : transformManager.getScenarios()) {
      if (type.equals(scenario.getType())) {
        taken.add(scenario.getName());
      }
    }
    String free = name;
    for (int i = 2; taken.contains(free); i++) {
      free = name + " " + i;
    }
    return free;
  }

  /**
   * @return The location of the current document, <code>null</code> if there is none.
   */
  private URL getDocumentURL() {
    return editor instanceof TransformableEditor ? ((TransformableEditor) editor).getEditorLocation() : monitoredURL;
  }

  /**
   * Gives the scenarios to the manager and saves them in the Options.
   * 
   * @param kept All the scenarios.
   */
  private void keepScenarios(List<Scenario> kept) {
    transformManager.setScenarios(kept);
    transformManager.saveOptions(Options.getInstance());
  }

  /**
   * Enables the actions from the panel state.
   */
  private void updateActions() {
    if (duplicateAction == null) {
      return;
    }
    applyAction.setEnabled(editingEnabled && (editor != null || monitoredURL != null));
    newAction.setEnabled(editingEnabled && (editor != null || monitoredURL != null));
    removeAction.setEnabled(editingEnabled && currentScenario != null);
    editAction.setEnabled(editingEnabled && currentScenario != null);
    duplicateAction.setEnabled(editingEnabled && currentScenario != null);
  }

  /**
   * Tree content: the input is the map of groups; the groups are the types and their children the
   * scenarios.
   */
  private static class ScenariosContentProvider implements ITreeContentProvider {

    /**
     * The groups shown.
     */
    private Map<String, List<Scenario>> groups = new LinkedHashMap<String, List<Scenario>>();

    /**
     * @see ITreeContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, Object, Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void inputChanged(org.eclipse.jface.viewers.Viewer viewer, Object oldInput, Object newInput) {
      groups = newInput instanceof Map ? (Map<String, List<Scenario>>) newInput
          : new LinkedHashMap<String, List<Scenario>>();
    }

    @Override
    public Object[] getElements(Object inputElement) {
      return groups.keySet().toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
      List<Scenario> children = groups.get(parentElement);
      return children != null ? children.toArray() : new Object[0];
    }

    @Override
    public Object getParent(Object element) {
      if (element instanceof Scenario) {
        return ((Scenario) element).getType();
      }
      return null;
    }

    @Override
    public boolean hasChildren(Object element) {
      return !(element instanceof Scenario) && !Arrays.asList(getChildren(element)).isEmpty();
    }
  }
}
