/*
 * Shows DITA keys in a table (the compact mode of the DITA Reusable Components view): a filter
 * field above a table with the key name, its value and the map that defines it. The right-click
 * menu holds the actions that the action handler gives for the selected keys.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.editors.IOxygenBaseEditor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import ro.sync.ecss.dita.reference.KeyActionsHandler;
import ro.sync.ecss.dita.reference.keyref.KeyInfo;

/**
 * Shows DITA keys in a table.
 */
public class KeysTableViewer extends Composite implements KeysViewer {

  /**
   * The table.
   */
  protected final TableViewer tableViewer;

  /**
   * The filter field.
   */
  private final Text filterField;

  /**
   * All the keys given, before filtering.
   */
  private List<KeyInfo> keys = new ArrayList<>();

  /**
   * The editor the keys were collected for.
   */
  private IOxygenBaseEditor editor;

  /**
   * <code>true</code> to sort the keys by name.
   */
  private boolean sortByName = true;

  /**
   * Which keys are shown.
   */
  private String keysToShow = "ALL";

  /**
   * <code>false</code> once the view was closed.
   */
  private boolean active = true;

  /**
   * @param parent The parent composite.
   * @param actionHandler Gives the actions of the right-click menu.
   */
  public KeysTableViewer(Composite parent, final KeyActionsHandler<Action> actionHandler) {
    super(parent, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    filterField = new Text(this, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
    filterField.setMessage(ViewMessages.getString("Filter"));
    filterField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    filterField.addModifyListener(e -> refresh());
    tableViewer = new TableViewer(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    tableViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    tableViewer.setContentProvider(ArrayContentProvider.getInstance());
    createColumns(tableViewer);

    MenuManager menuManager = new MenuManager();
    menuManager.setRemoveAllWhenShown(true);
    menuManager.addMenuListener(manager -> {
      List<KeyInfo> selected = new ArrayList<>();
      for (Object key : ((IStructuredSelection) tableViewer.getSelection()).toList()) {
        selected.add((KeyInfo) key);
      }
      for (Action action : actionHandler.getActions(selected)) {
        manager.add(action);
      }
    });
    tableViewer.getControl().setMenu(menuManager.createContextMenu(tableViewer.getControl()));
  }

  /**
   * Makes the columns: key, value and defining map.
   *
   * @param viewer The table.
   */
  protected void createColumns(TableViewer viewer) {
    viewer.getTable().setHeaderVisible(true);
    addColumn(viewer, ViewMessages.getString("Key"), 150, key -> key.getKeyName());
    addColumn(viewer, ViewMessages.getString("Value"), 200, key -> key.getValue());
    addColumn(viewer, ViewMessages.getString("Defined_in"), 200, key -> key.getDefinitionLocation());
  }

  /**
   * Adds a column.
   *
   * @param viewer The table.
   * @param title The title.
   * @param width The width.
   * @param text Gives the text of a key in the column.
   */
  protected static void addColumn(TableViewer viewer, String title, int width,
      final java.util.function.Function<KeyInfo, String> text) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
    column.getColumn().setText(title);
    column.getColumn().setWidth(width);
    column.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        String value = text.apply((KeyInfo) element);
        return value != null ? value : "";
      }
    });
  }

  /**
   * Shows the keys that match the filter, sorted if asked.
   */
  private void refresh() {
    if (isDisposed()) {
      return;
    }
    String filter = filterField.getText().toLowerCase();
    List<KeyInfo> shown = new ArrayList<>();
    for (KeyInfo key : keys) {
      if (filter.isEmpty() || contains(key.getKeyName(), filter) || contains(key.getValue(), filter)) {
        shown.add(key);
      }
    }
    if (sortByName) {
      shown.sort(Comparator.comparing(key -> key.getKeyName() != null ? key.getKeyName() : ""));
    }
    tableViewer.setInput(shown);
  }

  /**
   * @param text A text, may be null.
   * @param filter A lower case filter.
   * @return <code>true</code> when the text contains the filter, case ignored.
   */
  private static boolean contains(String text, String filter) {
    return text != null && text.toLowerCase().contains(filter);
  }

  @Override
  public Viewer getViewer() {
    return tableViewer;
  }

  @Override
  public void setEditor(IOxygenBaseEditor editor) {
    this.editor = editor;
  }

  /**
   * @return The editor the keys were collected for.
   */
  public IOxygenBaseEditor getEditor() {
    return editor;
  }

  @Override
  public void setKeys(List<KeyInfo> keys) {
    if (keys != null && active) {
      this.keys = new ArrayList<>(keys);
      refresh();
    }
  }

  @Override
  public void setSortByName(boolean sortByName) {
    if (this.sortByName != sortByName) {
      this.sortByName = sortByName;
      refresh();
    }
  }

  @Override
  public void setKeysToShow(String keysToShow) {
    this.keysToShow = keysToShow;
  }

  @Override
  public void setActive(boolean active) {
    this.active = active;
  }

  @Override
  public void requestFocus() {
    tableViewer.getControl().setFocus();
  }

  @Override
  public String getFilterText() {
    return filterField.getText();
  }

  @Override
  public void setFilterText(String filterText) {
    filterField.setText(filterText != null ? filterText : "");
  }

  @Override
  public KeyInfo getSelectedKey() {
    Object first = ((IStructuredSelection) tableViewer.getSelection()).getFirstElement();
    return first instanceof KeyInfo ? (KeyInfo) first : null;
  }

  @Override
  public void setSelectedKey(KeyInfo key) {
    tableViewer.setSelection(key != null ? new StructuredSelection(key) : StructuredSelection.EMPTY, true);
  }
}
