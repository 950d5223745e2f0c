/*
 * The Actions tab of a document type's Author page: the table of the document type's actions (ID,
 * name, description, small icon). New and Edit open a dialog for the action; an ID may be used by
 * one action only. The panel gives the actions to the menu, toolbar and content completion tabs
 * (it is their ActionsProvider) and tells them when the actions change.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.DescriptorTableEditor;
import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.TableLabelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.persistance.ActionPO;
import ro.sync.exml.options.doctype.extensions.ActionsProvider;
import ro.sync.exml.options.frameworks.OptionsContext;
import ro.sync.exml.options.frameworks.extensions.ExtensionOptions;
import ro.sync.ui.application.HelpPageProvider;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * Actions of a document type.
 */
public class ActionsPanel extends DescriptorTableEditor<ActionPO> implements ActionsProvider, HelpPageProvider {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ActionsPanel.class.getName());

  /**
   * Expands the editor variables of icon paths, may be <code>null</code>.
   */
  private final EditorVariableContext editorVariables;

  /**
   * Gives the name of the document type, the prefix of the ID of a new action; may be
   * <code>null</code>.
   */
  private final Supplier<String> suggestedName;

  /**
   * The tabs told when the actions change.
   */
  private final List<AbstractEntriesTab> entriesTabs = new ArrayList<AbstractEntriesTab>();

  /**
   * The extension options of the document type.
   */
  private ExtensionOptions options;

  /**
   * The IDs of the external actions marked for removal, kept as they were set.
   */
  private String[] externalActionPendingDelete;

  /**
   * @param parent The parent.
   * @param editorVariables Expands the editor variables of icon paths, may be <code>null</code>.
   * @param suggestedName Gives the name of the document type, may be <code>null</code>.
   */
  public ActionsPanel(Composite parent, EditorVariableContext editorVariables, Supplier<String> suggestedName) {
    super(parent, false);
    this.editorVariables = editorVariables;
    this.suggestedName = suggestedName;
  }

  /**
   * @return The context in which the document type is edited; none by default.
   */
  public OptionsContext getOptionsContext() {
    return null;
  }

  /**
   * @param options The extension options of the document type.
   */
  public void setOptions(ExtensionOptions options) {
    this.options = options;
  }

  /**
   * @param tab A tab that builds entries from the actions.
   */
  public void addEntriesTab(AbstractEntriesTab tab) {
    entriesTabs.add(tab);
  }

  /**
   * @param actions The actions, may be <code>null</code>.
   * @param pendingDelete The IDs of the external actions marked for removal, may be <code>null</code>.
   */
  public void setValues(ActionPO[] actions, String[] pendingDelete) {
    entries.clear();
    if (actions != null) {
      for (ActionPO action : actions) {
        entries.add(action);
      }
    }
    externalActionPendingDelete = pendingDelete;
    tableViewer.setInput(entries);
    fireActionsChanged();
  }

  /**
   * @return The actions.
   */
  public ActionPO[] getActionDescriptors() {
    return entries.toArray(new ActionPO[0]);
  }

  /**
   * @return The IDs of the external actions marked for removal.
   */
  public String[] getExternalActionPendingDelete() {
    return externalActionPendingDelete;
  }

  /**
   * @see ro.sync.exml.options.doctype.extensions.ActionsProvider#getAction(java.lang.String)
   */
  @Override
  public ActionPO getAction(String id) {
    for (ActionPO action : entries) {
      if (action.getId() != null && action.getId().equals(id)) {
        return action;
      }
    }
    return null;
  }

  /**
   * @see ro.sync.exml.options.doctype.extensions.ActionsProvider#getActions()
   */
  @Override
  public ActionPO[] getActions() {
    return getActionDescriptors();
  }

  /**
   * Tells the tabs that the actions changed.
   */
  private void fireActionsChanged() {
    for (AbstractEntriesTab tab : entriesTabs) {
      tab.actionsChanged();
    }
  }

  /**
   * @see com.valtevik.editor.swtutil.DescriptorTableEditor#removeElement(int)
   */
  @Override
  protected boolean removeElement(int index) {
    boolean removed = super.removeElement(index);
    if (removed) {
      fireActionsChanged();
    }
    return removed;
  }

  /**
   * @see com.valtevik.editor.swtutil.DescriptorTableEditor#createTable(boolean)
   */
  @Override
  protected FileTableViewer createTable(boolean multipleSelection) {
    Table table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL
        | (multipleSelection ? SWT.MULTI : SWT.SINGLE));
    table.setHeaderVisible(true);
    String[] keys = {"ID", "Name", "Description"};
    int[] widths = {120, 150, 250};
    for (int i = 0; i < keys.length; i++) {
      TableColumn column = new TableColumn(table, SWT.LEFT);
      column.setText(messages.getString(keys[i]));
      column.setWidth(widths[i]);
    }
    FileTableViewer viewer = new FileTableViewer(table);
    viewer.setContentProvider(new ListContentProvider());
    viewer.setLabelProvider(new TableLabelProvider() {
      @Override
      public String getColumnText(Object element, int columnIndex) {
        ActionPO action = (ActionPO) element;
        String text = columnIndex == 0 ? action.getId() : columnIndex == 1 ? action.getName() : action.getDescription();
        return text != null ? text : "";
      }
    });
    return viewer;
  }

  /**
   * @see com.valtevik.editor.swtutil.DescriptorTableEditor#addEntry()
   */
  @Override
  protected int addEntry() {
    String prefix = suggestedName != null && suggestedName.get() != null ? suggestedName.get() + "." : "";
    ActionDialog dialog = new ActionDialog(getShell(), new ActionPO(prefix, "", "", null, null, null, null, null, false));
    if (dialog.open() == Window.OK) {
      entries.add(dialog.action);
      fireActionsChanged();
      return entries.size() - 1;
    }
    return -1;
  }

  /**
   * @see com.valtevik.editor.swtutil.DescriptorTableEditor#editEntry(int)
   */
  @Override
  protected boolean editEntry(int index) {
    ActionDialog dialog = new ActionDialog(getShell(), entries.get(index));
    if (dialog.open() == Window.OK) {
      fireActionsChanged();
      return true;
    }
    return false;
  }

  /**
   * @see ro.sync.ui.application.HelpPageProvider#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "the-actions-sub-tab";
  }

  /**
   * Edits the ID, name, description and small icon of an action in place; an ID used by another
   * action of the panel is refused.
   */
  private class ActionDialog extends BaseDialog {

    /**
     * The action edited.
     */
    private final ActionPO action;

    /**
     * The fields: ID, name, description, small icon.
     */
    private final Text[] fields = new Text[4];

    /**
     * @param shell The parent shell.
     * @param action The action edited.
     */
    ActionDialog(Shell shell, ActionPO action) {
      super(shell);
      this.action = action;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
      Composite area = (Composite) super.createDialogArea(parent);
      Composite panel = new Composite(area, SWT.NONE);
      panel.setLayout(new GridLayout(2, false));
      panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      String[] keys = {"ID", "Name", "Description", "Small_icon"};
      String[] values = {action.getId(), action.getName(), action.getDescription(), action.getSmallIconPath()};
      for (int i = 0; i < fields.length; i++) {
        SwtUtil.createLabel(panel, messages.getString(keys[i]) + ":");
        fields[i] = SwtUtil.createText(panel);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 300;
        fields[i].setLayoutData(data);
        fields[i].setText(values[i] != null ? values[i] : "");
      }
      return area;
    }

    @Override
    protected void okPressed() {
      String id = fields[0].getText().trim();
      ActionPO other = getAction(id);
      if (id.isEmpty() || (other != null && other != action)) {
        SwtUtil.showError(getShell(), messages.getString("Invalid_action_ID") + ": " + id);
        return;
      }
      action.setId(id);
      action.setName(fields[1].getText().trim());
      action.setDescription(fields[2].getText().trim());
      String icon = fields[3].getText().trim();
      action.setSmallIconPath(icon.isEmpty() ? null : icon);
      logger.debug("Action " + id + (editorVariables != null && options != null ? " of " + options.getOptions() : ""));
      super.okPressed();
    }

    @Override
    protected String getTitleKey() {
      return "Action";
    }

    @Override
    public String getHelpPageID() {
      return ActionsPanel.this.getHelpPageID();
    }
  }
}
