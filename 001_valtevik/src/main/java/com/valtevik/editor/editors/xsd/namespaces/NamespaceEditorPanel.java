/*
 * The table of the prefix to namespace mappings of an XML Schema, edited in place: a row per
 * mapping (an empty prefix is the default namespace), Add and Remove buttons. The edited rows are
 * read back as a NamespaceModel that carries the error found in them (a prefix used twice, a
 * mapping without namespace), so that the dialog can refuse to apply them.
 */
package com.valtevik.editor.editors.xsd.namespaces;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.xsd.pagexsd.diagram.model.namespaces.NamespaceModel;

/**
 * Panel editing the prefix to namespace mappings of a schema.
 */
public class NamespaceEditorPanel extends Composite {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(NamespaceEditorPanel.class.getName());

  /**
   * The translator of the messages.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The table of mappings: column 0 the prefix, column 1 the namespace.
   */
  private final Table table;

  /**
   * <code>true</code> when the mappings are only shown.
   */
  private final boolean readOnly;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param readOnly <code>true</code> to only show the mappings.
   */
  public NamespaceEditorPanel(Composite parent, boolean readOnly) {
    super(parent, SWT.NONE);
    this.readOnly = readOnly;
    setLayout(new GridLayout(2, false));
    table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
    tableData.widthHint = 450;
    tableData.heightHint = 200;
    table.setLayoutData(tableData);
    TableColumn prefixColumn = new TableColumn(table, SWT.LEFT);
    prefixColumn.setText(messages.getString("Prefix"));
    prefixColumn.setWidth(120);
    TableColumn nsColumn = new TableColumn(table, SWT.LEFT);
    nsColumn.setText(messages.getString("Namespace"));
    nsColumn.setWidth(320);

    Composite buttons = new Composite(this, SWT.NONE);
    buttons.setLayout(new GridLayout(1, true));
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    Button add = new Button(buttons, SWT.PUSH);
    add.setText(messages.getString("Add"));
    add.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    add.addListener(SWT.Selection, e -> {
      TableItem item = addRow("", "");
      table.setSelection(item);
      editCell(item, 0);
    });
    Button remove = new Button(buttons, SWT.PUSH);
    remove.setText(messages.getString("Remove"));
    remove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    remove.addListener(SWT.Selection, e -> {
      int index = table.getSelectionIndex();
      if (index >= 0) {
        table.remove(index);
      }
    });
    add.setEnabled(!readOnly);
    remove.setEnabled(!readOnly);

    // A click on a cell of the selected row edits it.
    table.addListener(SWT.MouseDown, e -> {
      TableItem item = table.getItem(new org.eclipse.swt.graphics.Point(e.x, e.y));
      if (item != null && !readOnly) {
        for (int col = 0; col < 2; col++) {
          if (item.getBounds(col).contains(e.x, e.y)) {
            editCell(item, col);
            break;
          }
        }
      }
    });
  }

  /**
   * Adds a row.
   *
   * @param prefix The prefix.
   * @param namespace The namespace.
   * @return The row.
   */
  private TableItem addRow(String prefix, String namespace) {
    TableItem item = new TableItem(table, SWT.NONE);
    item.setText(new String[] {prefix == null ? "" : prefix, namespace == null ? "" : namespace});
    return item;
  }

  /**
   * Edits a cell in place; Enter or leaving the field keeps the text, Escape drops it.
   *
   * @param item The row.
   * @param column The column.
   */
  private void editCell(final TableItem item, final int column) {
    final TableEditor editor = new TableEditor(table);
    editor.grabHorizontal = true;
    final Text text = new Text(table, SWT.NONE);
    text.setText(item.getText(column));
    text.selectAll();
    editor.setEditor(text, item, column);
    text.addListener(SWT.Dispose, e -> editor.dispose());
    text.setFocus();
    text.addListener(SWT.FocusOut, e -> {
      if (!item.isDisposed()) {
        item.setText(column, text.getText().trim());
      }
      text.dispose();
    });
    text.addListener(SWT.Traverse, e -> {
      if (e.detail == SWT.TRAVERSE_RETURN) {
        item.setText(column, text.getText().trim());
        text.dispose();
      } else if (e.detail == SWT.TRAVERSE_ESCAPE) {
        text.dispose();
        e.doit = false;
      }
    });
  }

  /**
   * Shows the mappings of a model.
   *
   * @param model The mappings.
   * @param schemaElement The xs:schema element, may be null.
   */
  public void setNamespaces(NamespaceModel model, Element schemaElement) {
    table.removeAll();
    for (String[] mapping : model.getMappings()) {
      addRow(mapping[0], mapping[1]);
    }
    if (logger.isDebugEnabled() && schemaElement != null) {
      logger.debug("Namespaces of the schema " + schemaElement.getAttribute("targetNamespace"));
    }
  }

  /**
   * Offers prefixes and namespaces that are not mapped yet: a row for each namespace not in the
   * table, with the prefix at the same position (empty when there is none).
   *
   * @param prefixes The prefixes.
   * @param uris The namespaces.
   */
  public void setInitialPrefixesAndUris(List<String> prefixes, List<String> uris) {
    Set<String> mapped = new HashSet<String>();
    for (TableItem item : table.getItems()) {
      mapped.add(item.getText(1));
    }
    for (int i = 0; i < uris.size(); i++) {
      String uri = uris.get(i);
      if (uri != null && mapped.add(uri)) {
        addRow(i < prefixes.size() ? prefixes.get(i) : "", uri);
      }
    }
  }

  /**
   * @return The mappings in the table, with the error found in them (a prefix used twice, a
   * mapping without namespace), empty when there is none.
   */
  public NamespaceModel getNamespaces() {
    NamespaceModel model = new NamespaceModel();
    Set<String> prefixes = new HashSet<String>();
    for (TableItem item : table.getItems()) {
      String prefix = item.getText(0).trim();
      String namespace = item.getText(1).trim();
      if (prefix.isEmpty() && namespace.isEmpty()) {
        continue;
      }
      if (namespace.isEmpty()) {
        model.setErrorMessage(messages.getString("Namespace") + ": " + prefix);
      } else if (!prefixes.add(prefix)) {
        model.setErrorMessage(messages.getString("Duplicate_prefix") + " '" + prefix + "'");
      }
      model.addMapping(prefix, namespace);
    }
    return model;
  }
}
