/*
 * Base of the attribute-table panels: a two-column table (attribute, value) of the attributes of
 * the current element, with in-place editing of the values, a context menu (edit, remove, copy,
 * plus what the subclass adds) and a clipboard for copying an attribute as name="value". The
 * subclass reads the element's attributes into AttributeItem rows (setElement) and writes the
 * edits back to its document; this class only runs the table and tells the subclass what the user
 * did.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.swtutil.FileTableViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.xml.CIValue;
import ro.sync.ecss.extensions.api.CustomAttributeValueEditor;
import ro.sync.ecss.extensions.api.EditedAttribute;
import ro.sync.exml.editor.attributes.AttributesHost;
import ro.sync.exml.editor.attributes.source.AttributesDataSource;
import ro.sync.exml.editor.attributes.table.AttributeItem;
import ro.sync.exml.editor.attributes.table.AttributesTableData;
import ro.sync.i18n.TranslationManager;

/**
 * Base of the attribute-table panels.
 */
public abstract class AbstractAttributesPanel extends AttributesView {

  /**
   * Logger.
   */
  private static final Logger logger =
      LoggerFactory.getLogger(AbstractAttributesPanel.class.getName());

  /**
   * The host of the panel; told to stop following the caret while an edit runs.
   */
  protected final AttributesHost viewHost;

  /**
   * The table of the attributes; its rows are AttributeItem.
   */
  protected final FileTableViewer tableViewer;

  /**
   * The table of the viewer.
   */
  protected final Table table;

  /**
   * The clipboard used to copy attributes.
   */
  protected final Clipboard clipboard;

  /**
   * The source of the nodes shown, may be null.
   */
  protected final AttributesDataSource dataSource;

  /**
   * <code>true</code> when the panel is the Attributes view, <code>false</code> in a popup.
   */
  protected final boolean inView;

  /**
   * The rows shown.
   */
  private List<AttributeItem> items = new ArrayList<AttributeItem>();

  /**
   * The element shown, as last given to setNode.
   */
  private Object element;

  /**
   * Edits the selected attribute.
   */
  private final Action editAction;

  /**
   * Removes the selected attribute.
   */
  private final Action removeAction;

  /**
   * Copies the selected attribute.
   */
  private final Action copyAction;

  /**
   * Constructor.
   *
   * @param parent The parent composite.
   * @param viewHost The host of the panel.
   * @param inView <code>true</code> when the panel is the Attributes view, <code>false</code> in a
   *        popup.
   * @param dataSource The source of the nodes shown, may be null.
   */
  public AbstractAttributesPanel(Composite parent, AttributesHost viewHost, boolean inView,
      AttributesDataSource dataSource) {
    super(parent, SWT.NONE);
    this.viewHost = viewHost;
    this.inView = inView;
    this.dataSource = dataSource;
    setLayout(new FillLayout());
    clipboard = new Clipboard(getDisplay());
    tableViewer = new FileTableViewer(this, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    table = tableViewer.getTable();
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    tableViewer.setContentProvider(ArrayContentProvider.getInstance());

    TableViewerColumn nameColumn = new TableViewerColumn(tableViewer, SWT.NONE);
    nameColumn.getColumn().setText(TranslationManager.getTranslator().getString("Attribute"));
    nameColumn.getColumn().setWidth(120);
    nameColumn.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object row) {
        return ((AttributeItem) row).getName();
      }
    });
    TableViewerColumn valueColumn = new TableViewerColumn(tableViewer, SWT.NONE);
    valueColumn.getColumn().setText(TranslationManager.getTranslator().getString("Value"));
    valueColumn.getColumn().setWidth(200);
    valueColumn.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object row) {
        AttributeItem item = (AttributeItem) row;
        // An unspecified attribute shows its default value.
        String value = item.isSpecified() || item.isModified() ? item.getCurrentValue()
            : item.getDefaultValue();
        return value != null ? value : "";
      }
    });
    valueColumn.setEditingSupport(new EditingSupport(tableViewer) {
      private final TextCellEditor editor = new TextCellEditor(table);

      @Override
      protected CellEditor getCellEditor(Object row) {
        return editor;
      }

      @Override
      protected boolean canEdit(Object row) {
        return canEditAttributes();
      }

      @Override
      protected Object getValue(Object row) {
        String value = ((AttributeItem) row).getCurrentValue();
        return value != null ? value : "";
      }

      @Override
      protected void setValue(Object row, Object value) {
        AttributeItem item = (AttributeItem) row;
        String newValue = String.valueOf(value);
        // Only a real change reaches the document.
        if (!newValue.equals(item.getCurrentValue() != null ? item.getCurrentValue() : "")) {
          applyValue(item, newValue);
        }
      }
    });
    tableViewer.setInput(items);

    editAction = new Action(TranslationManager.getTranslator().getString("Edit")) {
      @Override
      public void run() {
        AttributeItem item = getSelectedItem();
        if (item != null) {
          editSelected(item);
        }
      }
    };
    removeAction = new Action(TranslationManager.getTranslator().getString("Remove")) {
      @Override
      public void run() {
        AttributeItem item = getSelectedItem();
        if (item != null) {
          beginCompoundEdit();
          try {
            removeAttribute(item);
          } finally {
            endCompoundEdit();
          }
        }
      }
    };
    copyAction = new Action(TranslationManager.getTranslator().getString("Copy")) {
      @Override
      public void run() {
        AttributeItem item = getSelectedItem();
        if (item != null) {
          copyAttribute(item);
        }
      }
    };

    MenuManager menuManager = new MenuManager();
    menuManager.setRemoveAllWhenShown(true);
    menuManager.addMenuListener(mgr -> {
      updateActions();
      mgr.add(editAction);
      mgr.add(removeAction);
      mgr.add(copyAction);
      fillContextMenu(mgr);
    });
    table.setMenu(menuManager.createContextMenu(table));
    tableViewer.addSelectionChangedListener(e -> updateActions());
    tableViewer.addDoubleClickListener(e -> {
      AttributeItem item = getSelectedItem();
      if (item != null && canEditAttributes()) {
        editSelected(item);
      }
    });
    addDisposeListener(e -> clipboard.dispose());
    updateActions();
  }

  /**
   * Edits a row: with the framework's own value editor when there is one, otherwise in the table.
   *
   * @param item The row.
   */
  private void editSelected(AttributeItem item) {
    CustomAttributeValueEditor customEditor = createCustomValueEditor();
    if (customEditor != null) {
      String value = customEditor.getAttributeValue(createEditedAttribute(item), getShell());
      if (value != null) {
        applyValue(item, value);
      }
    } else {
      editAttribute(item, true);
    }
  }

  /**
   * Sets a value as one compound edit.
   *
   * @param item The row.
   * @param value The new value.
   */
  private void applyValue(AttributeItem item, String value) {
    beginCompoundEdit();
    try {
      setAttributeValue(item, value);
    } finally {
      endCompoundEdit();
    }
  }

  /**
   * @return The selected row, null when none.
   */
  protected AttributeItem getSelectedItem() {
    IStructuredSelection selection = tableViewer.getStructuredSelection();
    return selection.isEmpty() ? null : (AttributeItem) selection.getFirstElement();
  }

  /**
   * Lays the columns out for an element: the table is enabled only while there is one.
   *
   * @param forElement The element shown, may be null.
   */
  protected void updateColumns(Object forElement) {
    if (!table.isDisposed()) {
      table.setEnabled(forElement != null);
      for (int i = 0; i < table.getColumnCount(); i++) {
        if (table.getColumn(i).getWidth() == 0) {
          table.getColumn(i).pack();
        }
      }
    }
  }

  /**
   * Shows new rows.
   *
   * @param data The rows and the element they belong to.
   */
  @SuppressWarnings("unchecked")
  protected void setTableData(AttributesTableData data) {
    items = data.getItems() != null ? new ArrayList<AttributeItem>(data.getItems())
        : new ArrayList<AttributeItem>();
    if (!table.isDisposed()) {
      tableViewer.setInput(items);
    }
    logger.debug("{} attributes of {}", items.size(), data.getElementName());
    updateActions();
  }

  /**
   * Reads the rows shown again.
   */
  protected void refreshTable() {
    if (!table.isDisposed()) {
      tableViewer.refresh();
    }
    updateActions();
  }

  /**
   * Shows the values of the rows again, for example after their highlights changed.
   */
  public void refreshValues() {
    if (!table.isDisposed()) {
      tableViewer.refresh(true);
    }
  }

  /**
   * Reads the attributes of the element shown again.
   */
  protected void refreshAttributes() {
    setElement(element, false);
  }

  /**
   * Called after an attribute changed through the panel.
   *
   * @param item The row.
   * @param removed <code>true</code> when the attribute was removed.
   */
  protected void attributeChanged(AttributeItem item, boolean removed) {
    if (!table.isDisposed()) {
      if (removed && !items.contains(item)) {
        tableViewer.refresh();
      } else {
        tableViewer.update(item, null);
      }
    }
    updateActions();
  }

  /**
   * Enables the actions for the selection and the editability of the element.
   */
  protected void updateActions() {
    AttributeItem item = table.isDisposed() ? null : getSelectedItem();
    boolean editable = canEditAttributes();
    editAction.setEnabled(item != null && editable);
    removeAction.setEnabled(item != null && editable && item.isSpecified());
    copyAction.setEnabled(item != null);
  }

  @Override
  public FileTableViewer getTableViewer() {
    return tableViewer;
  }

  @Override
  public void setNode(Object node, boolean refresh) {
    if (refresh) {
      element = node;
    }
    setElement(node, refresh);
  }

  /**
   * Lists the attributes again when the changed node is the one shown.
   */
  @Override
  public void updateNode(Object node, boolean refresh) {
    if (node != null && node == element) {
      if (refresh) {
        setElement(node, true);
      } else {
        refreshAttributes();
      }
    }
  }

  @Override
  public void setAttributeValue(String name, String value) {
    AttributeItem item = null;
    for (AttributeItem i : items) {
      if (i.getName().equals(name)) {
        item = i;
        break;
      }
    }
    if (item == null) {
      if (value == null) {
        return;
      }
      item = createAttribute(name);
    }
    beginCompoundEdit();
    try {
      if (value == null) {
        removeAttribute(item);
      } else {
        setAttributeValue(item, value);
      }
    } finally {
      endCompoundEdit();
    }
  }

  @Override
  public String getStatusText() {
    AttributeItem item = table.isDisposed() ? null : getSelectedItem();
    if (item == null) {
      return null;
    }
    String value = item.getCurrentValue() != null ? item.getCurrentValue() : item.getDefaultValue();
    return item.getName() + " = " + (value != null ? value : "");
  }

  @Override
  public boolean isEmpty() {
    return items.isEmpty();
  }

  @Override
  public void selectFirstRow() {
    if (!items.isEmpty()) {
      tableViewer.setSelection(new StructuredSelection(items.get(0)), true);
    }
  }

  /**
   * Removes an attribute from the element.
   *
   * @param item The row.
   */
  public abstract void removeAttribute(AttributeItem item);

  /**
   * Forgets the state of the panel.
   */
  public abstract void reset();

  /**
   * Copies an attribute to the clipboard.
   *
   * @param item The row.
   */
  public abstract void copyAttribute(AttributeItem item);

  /**
   * Lists the attributes of an element.
   *
   * @param node The element, may be null.
   * @param refreshPanel <code>true</code> when the element becomes the one shown.
   */
  public abstract void setElement(Object node, boolean refreshPanel);

  /**
   * Starts editing a row in the table.
   *
   * @param item The row.
   * @param follow <code>true</code> to prepare the row in the document first.
   */
  protected abstract void editAttribute(AttributeItem item, boolean follow);

  /**
   * Clears the value of a row.
   *
   * @param item The row.
   */
  protected abstract void clearAttribute(AttributeItem item);

  /**
   * @return <code>true</code> when the attributes may be edited now.
   */
  protected abstract boolean canEditAttributes();

  /**
   * Adds the subclass's actions to the context menu.
   *
   * @param mgr The menu.
   */
  protected abstract void fillContextMenu(IMenuManager mgr);

  /**
   * Starts a compound edit of the document.
   */
  protected abstract void beginCompoundEdit();

  /**
   * Ends the compound edit.
   */
  protected abstract void endCompoundEdit();

  /**
   * Sets the value of a row in the document.
   *
   * @param item The row.
   * @param value The value.
   */
  protected abstract void setAttributeValue(AttributeItem item, String value);

  /**
   * @param name An attribute name.
   * @return A new row for it.
   */
  public abstract AttributeItem createAttribute(String name);

  /**
   * @param item The row.
   * @return The values the schema allows.
   */
  protected abstract List<CIValue> getPossibleValues(AttributeItem item);

  /**
   * @return The system ID against which relative values are resolved.
   */
  public abstract String getBaseSystemId();

  /**
   * @param item The row.
   * @return The values proposed for the row.
   */
  public abstract List getValueProposals(AttributeItem item);

  /**
   * @return The framework's editor of values, null when none.
   */
  protected abstract CustomAttributeValueEditor createCustomValueEditor();

  /**
   * @param item The row.
   * @return The row as the framework's editors see it.
   */
  protected abstract EditedAttribute createEditedAttribute(AttributeItem item);

  /**
   * @return <code>true</code> when the element shown may be edited.
   */
  public abstract boolean isElementEditable();
}
