/*
 * A table of entries with Add, Edit and Remove buttons below it (and Up/Down buttons when the
 * order matters). The subclass makes the table viewer and says how a row is added and edited,
 * usually through a dialog; the panel keeps the entries list shown in the table, removes the
 * selected rows and enables each button for the current selection.
 */
package com.valtevik.editor.swtutil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Editable table of entries.
 */
public abstract class EditableTablePanel extends Composite {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EditableTablePanel.class.getName());

  /**
   * Translator for the labels.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The entries shown in the table.
   */
  protected List<Object> entries = new ArrayList<Object>();

  /**
   * The table viewer.
   */
  protected FileTableViewer viewer;

  /**
   * The buttons.
   */
  private Button addButton;
  private Button editButton;
  private Button removeButton;
  private Button upButton;
  private Button downButton;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param multiSelection <code>true</code> to allow selecting several rows.
   * @param editable <code>true</code> to show the Edit button.
   * @param orderable <code>true</code> to show the Up and Down buttons.
   */
  public EditableTablePanel(Composite parent, boolean multiSelection, boolean editable, boolean orderable) {
    super(parent, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    viewer = createTableViewer(multiSelection);
    viewer.getTable().setHeaderVisible(true);
    viewer.getTable().setLinesVisible(true);
    GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
    tableData.heightHint = 120;
    viewer.getTable().setLayoutData(tableData);
    viewer.setInput(entries);

    Composite buttons = new Composite(this, SWT.NONE);
    buttons.setLayout(new GridLayout(5, false));
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    addButton = SwtUtil.createButton(buttons, messages.getString("Add"));
    addButton.addListener(SWT.Selection, e -> {
      int index = addNewRow();
      if (index >= 0) {
        viewer.refresh();
        viewer.setSelection(new StructuredSelection(entries.get(index)), true);
      }
      updateButtonsState();
    });
    if (editable) {
      editButton = SwtUtil.createButton(buttons, messages.getString("Edit"));
      editButton.addListener(SWT.Selection, e -> editSelected());
      viewer.addDoubleClickListener(e -> editSelected());
    }
    removeButton = SwtUtil.createButton(buttons, messages.getString("Remove"));
    removeButton.addListener(SWT.Selection, e -> {
      int[] indices = viewer.getTable().getSelectionIndices();
      for (int i = indices.length - 1; i >= 0; i--) {
        entries.remove(indices[i]);
      }
      viewer.refresh();
      updateButtonsState();
    });
    if (orderable) {
      upButton = SwtUtil.createButton(buttons, messages.getString("Move_up"));
      upButton.addListener(SWT.Selection, e -> move(-1));
      downButton = SwtUtil.createButton(buttons, messages.getString("Move_down"));
      downButton.addListener(SWT.Selection, e -> move(1));
    }
    viewer.addSelectionChangedListener(e -> updateButtonsState());
    updateButtonsState();
  }

  /**
   * Edits the selected row.
   */
  private void editSelected() {
    int index = viewer.getTable().getSelectionIndex();
    if (index >= 0 && editRow(index)) {
      viewer.refresh();
    }
    updateButtonsState();
  }

  /**
   * Moves the selected row.
   *
   * @param delta -1 for up, 1 for down.
   */
  private void move(int delta) {
    int index = viewer.getTable().getSelectionIndex();
    int target = index + delta;
    if (index >= 0 && target >= 0 && target < entries.size()) {
      Object entry = entries.remove(index);
      entries.add(target, entry);
      viewer.refresh();
      viewer.getTable().setSelection(target);
    }
    updateButtonsState();
  }

  /**
   * Makes the table viewer, with its columns and providers.
   *
   * @param multiSelection <code>true</code> to allow selecting several rows.
   * @return The viewer.
   */
  protected abstract FileTableViewer createTableViewer(boolean multiSelection);

  /**
   * Adds a row, usually after asking the user.
   *
   * @return The index of the new entry, -1 if none was added.
   */
  protected abstract int addNewRow();

  /**
   * Edits a row, usually through a dialog.
   *
   * @param rowIndex The index of the row.
   * @return <code>true</code> if the entry changed.
   */
  protected abstract boolean editRow(int rowIndex);

  /**
   * Enables each button for the current selection.
   */
  protected void updateButtonsState() {
    int count = viewer.getTable().getSelectionCount();
    int index = viewer.getTable().getSelectionIndex();
    enable(addButton, true);
    enable(editButton, count == 1);
    enable(removeButton, count > 0);
    enable(upButton, count == 1 && index > 0);
    enable(downButton, count == 1 && index < entries.size() - 1);
    logger.trace("Buttons updated for {} selected rows", count);
  }

  /**
   * @param button A button, may be <code>null</code> when it is not shown.
   * @param enabled The state.
   */
  private static void enable(Button button, boolean enabled) {
    if (button != null && !button.isDisposed()) {
      button.setEnabled(enabled);
    }
  }

  /**
   * @param enabled The state of the Add button.
   */
  protected void setAddButtonEnabled(boolean enabled) {
    enable(addButton, enabled);
  }

  /**
   * @param enabled The state of the Edit button.
   */
  protected void setEditButtonEnabled(boolean enabled) {
    enable(editButton, enabled);
  }

  /**
   * @param enabled The state of the Remove button.
   */
  protected void setRemoveButtonEnabled(boolean enabled) {
    enable(removeButton, enabled);
  }
}
