/*
 * Shows the user-defined editor variables in an editable three-column table and moves them between
 * that table and the options storage. loadOptions copies the stored UserEditorVariablePO array
 * into the entries of VariablesTable. The inherited DescriptorTableEditor drives adding and
 * editing through addNewEntry and editEntry, and saveOptions writes the entries back.
 * createPageContents must run before loadOptions or saveOptions, because both use the
 * variablesTable it creates.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.swtutil.DescriptorTableEditor;
import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.TableLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.basic.util.URLUtil;
import ro.sync.util.editorvars.UserEditorVariablePO;

/**
 * User custom editor variables preference page.
 */
@SkipObfuscate(
    classes=SkipLevel.NOT_SPECIFIED,
    fields=SkipLevel.NOT_SPECIFIED,
    methods=SkipLevel.PUBLIC)
public class CustomEditorVariablesPreferencePage extends DefaultPreferencePage {
  
  /**
   * The table containing the user defined editor variables.
   */
  private VariablesTable variablesTable;
  
  @Override
  protected Control createPageContents(Composite parent) {
    // A single-column layout with zero margins lets the table reach the page edges; the table
    // grows in both directions, with a height hint of 150 pixels.
    Composite result = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    result.setLayout(layout);
    
    variablesTable = new VariablesTable(result);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    gd.heightHint = 150;
    variablesTable.setLayoutData(gd);
    
    return result;
  }

  @Override
  protected void initializePageValues() {
    // setVariables copies this array into entries, so adding, removing or replacing rows in the
    // table never changes the array read from storage.
    UserEditorVariablePO[] vars = (UserEditorVariablePO[]) options.getObjectArrayProperty(
        "user.defined.editor.variables", UserEditorVariablePO.class);
    variablesTable.setVariables(Arrays.asList(vars));
  }

  @Override
  protected void storePageValues() throws Throwable {
    UserEditorVariablePO[] vars = variablesTable.getVariables().toArray(
        new UserEditorVariablePO[0]);
    // An empty table is saved as null rather than a zero-length array; for example, removing every
    // variable and pressing OK passes null for this key.
    options.setObjectArrayProperty(
        "user.defined.editor.variables", 
        vars.length > 0 ? vars : null);
  }

  @Override
  public String getHelpPageID() {
    return "preferences-custom-editor-variables";
  }

  @Override
  protected String getOptionPaneKey() {
    return "key.custom.editor.variables.option.pane";
  }
  
  /**
   * Variables table viewer.
   */
  private static class VariablesTable extends DescriptorTableEditor<UserEditorVariablePO> {

    public VariablesTable(Composite parent) {
      super(parent, false, true, false, false);
    }

    @Override
    protected FileTableViewer createTable(boolean multiSelection) {
      // The flag from the base class picks the selection mode: MULTI when true, SINGLE otherwise,
      // always with full-row selection, a border and both scroll bars.
      int style = SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
      if (multiSelection) {
        style |= SWT.MULTI;
      } else {
        style |= SWT.SINGLE;
      }
      
      FileTableViewer result = new FileTableViewer(this, style);
      // The table fills the width but not the height of its cell, with a height hint of 220
      // pixels.
      GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
      gd.heightHint = 220;
      result.getTable().setLayoutData(gd);
      
      final TableColumn nameCol = new TableColumn(result.getTable(), SWT.LEFT);
      nameCol.setText(messages.getString("Name"));
      final TableColumn valueCol = new TableColumn(result.getTable(), SWT.LEFT);
      valueCol.setText(messages.getString("Value"));
      final TableColumn descrCol = new TableColumn(result.getTable(), SWT.LEFT);
      descrCol.setText(messages.getString("Description"));
      
      result.setContentProvider(new ListContentProvider());
      result.setLabelProvider(new TableLabelProvider() {
        @Override
        public String getColumnText(Object element, int columnIndex) {
          // Column indexes follow the creation order above. The value column shows the result of
          // URLUtil.filterPasswords, so the displayed text can differ from the value kept in
          // entries and saved.
          UserEditorVariablePO var = (UserEditorVariablePO) element;
          switch (columnIndex) {
            case 0:
              return var.getVarName();
            case 1:
              return URLUtil.filterPasswords(var.getVarValue());
            case 2:
              return var.getVarShortDescription();
            default:
              return "";
          }
        }
      });
      
      result.getTable().addControlListener(new ControlAdapter() {
        @Override
        public void controlResized(ControlEvent e) {
          // The available width is split 1:1:2. For example, 400 gives 100, 100 and 200. Anything
          // under 100 is raised to 100, giving 25, 25 and 50.
          int width = result.getAvailableWidth();
          if (width < 100) {
            width = 100;
          }
          nameCol.setWidth(width / 4);
          valueCol.setWidth(width / 4);
          descrCol.setWidth(width / 2);
        }
      });
      
      return result;
    }

    @Override
    protected int addEntry() {
      // Returns -1 when the dialog is cancelled, otherwise the index of the appended row, which is
      // always the last; with 3 existing entries the new one gets index 2.
      int index = -1;
      VariableEditDialog dlg = new VariableEditDialog(getShell(), null);
      if (dlg.open() == Dialog.OK) {
        entries.add(dlg.getVariable());
        index = entries.size() - 1;
      }
      return index;
    }

    @Override
    protected boolean editEntry(int index) {
      boolean result = false;
      UserEditorVariablePO var = (UserEditorVariablePO) entries.get(index);
      final List<UserEditorVariablePO> oldVars = new ArrayList<UserEditorVariablePO>(entries);
      oldVars.remove(var);
      
      VariableEditDialog dlg = new VariableEditDialog(getShell(), var);
      // The entry at the same index is replaced only on OK; cancelling leaves entries untouched
      // and returns false.
      if (dlg.open() == Dialog.OK) {
        entries.set(index, dlg.getVariable());
        result = true;
      }
      
      return result;
    }
    
    /**
     * Set the variables.
     * 
     * @param vars The variables to set.
     */
    private void setVariables(List<UserEditorVariablePO> vars) {
      // entries is cleared and refilled in place, then given to the viewer as input, so the viewer
      // and the add/edit methods work on the same list.
      entries.clear();
      entries.addAll(vars);
      tableViewer.setInput(entries);
    }
    
    /**
     * Get the variables.
     * 
     * @return The variables.
     */
    private List<UserEditorVariablePO> getVariables() {
      // Returns a copy, so the caller's conversion to an array and any later change to it do not
      // affect entries.
      return new ArrayList<UserEditorVariablePO>(entries);
    }
  }
}
