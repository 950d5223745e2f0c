/*
 * Panel of an export that lists the tables of the database, each with a check box: the checked
 * tables are exported. An option chooses whether all the checked tables go to one file. What the
 * export reads (the checked tables or the query) follows from whether any table is checked.
 */
package com.valtevik.editor.importwizards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

import ro.sync.db.TableItem;
import ro.sync.export.ExportSource;
import ro.sync.export.Exporter;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Check box list of the tables to export.
 */
public class TablePanel {

  /**
   * The translator of the messages.
   */
  private static final Translator translator = TranslationManager.getTranslator();

  /**
   * The list of tables.
   */
  private final CheckboxTableViewer viewer;

  /**
   * The option that writes all tables to one file, <code>null</code> when not shown.
   */
  private final Button singleFileButton;

  /**
   * The exporter the panel works for.
   */
  private Exporter listener;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param multipleSelection <code>true</code> to let several rows be selected.
   * @param showBorder <code>true</code> to draw a border around the list.
   * @param showSingleFile <code>true</code> to show the option that writes all tables to one file.
   */
  public TablePanel(Composite parent, boolean multipleSelection, boolean showBorder, boolean showSingleFile) {
    Group group = new Group(parent, SWT.NONE);
    group.setText(translator.getString("Tables"));
    group.setLayout(new GridLayout(1, false));
    viewer = CheckboxTableViewer.newCheckList(group,
        (multipleSelection ? SWT.MULTI : SWT.SINGLE) | (showBorder ? SWT.BORDER : SWT.NONE) | SWT.V_SCROLL);
    viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    viewer.setLabelProvider(new LabelProvider());
    viewer.addCheckStateListener(event -> ((TableItem) event.getElement()).setSelected(event.getChecked()));
    if (showSingleFile) {
      singleFileButton = new Button(group, SWT.CHECK);
      singleFileButton.setText(translator.getString("Export_to_a_single_file"));
    } else {
      singleFileButton = null;
    }
  }

  /**
   * @param listener The exporter the panel works for.
   */
  public void setListener(Exporter listener) {
    this.listener = listener;
  }

  /**
   * @return <code>true</code> to write all the checked tables to one file.
   */
  public boolean isSingleFile() {
    return singleFileButton != null && singleFileButton.getSelection();
  }

  /**
   * @return The checked tables when some are checked, otherwise the query.
   */
  public ExportSource getSourceSelection() {
    return getSelectedItems().length > 0 ? ExportSource.TABLES : ExportSource.QUERY;
  }

  /**
   * @return The names of the checked tables.
   */
  public List<String> getSelectedTables() {
    List<String> names = new ArrayList<String>();
    for (TableItem item : getSelectedItems()) {
      names.add(item.getName());
    }
    return names;
  }

  /**
   * @return The checked tables.
   */
  public TableItem[] getSelectedItems() {
    Object[] checked = viewer.getCheckedElements();
    return Arrays.copyOf(checked, checked.length, TableItem[].class);
  }

  /**
   * Shows the tables again.
   */
  public void refresh() {
    viewer.refresh();
  }

  /**
   * Lists the tables and checks those loaded.
   *
   * @param loaded The tables to check.
   * @param allTables All the tables (table items or names).
   */
  public void loadData(TableItem[] loaded, List<?> allTables) {
    List<TableItem> items = new ArrayList<TableItem>();
    if (allTables != null) {
      for (Object table : allTables) {
        items.add(table instanceof TableItem ? (TableItem) table : new TableItem(String.valueOf(table)));
      }
    }
    List<TableItem> checked = loaded != null ? Arrays.asList(loaded) : new ArrayList<TableItem>();
    for (TableItem item : checked) {
      if (!items.contains(item)) {
        items.add(item);
      }
    }
    viewer.setInput(items);
    for (TableItem item : items) {
      boolean on = checked.contains(item) || item.isSelected();
      item.setSelected(on);
      viewer.setChecked(item, on);
    }
  }

  /**
   * Empties the list.
   */
  public void reset() {
    viewer.setInput(new ArrayList<TableItem>());
  }
}
