/*
 * Editor of a list of descriptors shown in a table, with a column of buttons beside it: New,
 * Edit, Duplicate, Remove, Move up and Move down (New and Remove only for lists that can grow).
 * The subclass creates the table viewer in createTable (called from the constructor) and opens
 * its own dialogs in addEntry and editEntry.
 * The descriptors are kept in the entries list, which is the table's input; a subclass that keeps
 * its elements elsewhere overrides the element hooks (getElementCount, getElementAt, getIndexOf,
 * removeElement). Double-clicking a row edits it.
 */
package com.valtevik.editor.swtutil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Table of descriptors with buttons to add, edit, duplicate, remove and move them.
 *
 * @param <T> The type of the descriptors.
 */
public abstract class DescriptorTableEditor<T> extends Composite {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DescriptorTableEditor.class.getName());

  /**
   * Translator for the editor's messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The descriptors shown in the table, in their order.
   */
  protected final List<T> entries = new ArrayList<T>();

  /**
   * The table viewer created by {@link #createTable(boolean)}.
   */
  protected FileTableViewer tableViewer;

  /**
   * Adds a descriptor, <code>null</code> when the list cannot be added to.
   */
  protected Button addButton;

  /**
   * Edits the selected descriptor.
   */
  protected Button editButton;

  /**
   * Duplicates the selected descriptor, <code>null</code> when the editor has no such button.
   */
  protected Button duplicateButton;

  /**
   * Removes the selected descriptors, <code>null</code> when the list cannot be removed from.
   */
  protected Button removeButton;

  /**
   * Moves the selected descriptor up, <code>null</code> when the editor has no move buttons.
   */
  protected Button moveUpButton;

  /**
   * Moves the selected descriptor down, <code>null</code> when the editor has no move buttons.
   */
  protected Button moveDownButton;

  /**
   * The button images, disposed with the editor.
   */
  private final List<Image> images = new ArrayList<Image>();

  /**
   * Creates an editor whose rows can be added and removed.
   *
   * @param parent The parent composite.
   * @param multipleSelection <code>true</code> if several rows can be selected.
   */
  public DescriptorTableEditor(Composite parent, boolean multipleSelection) {
    this(parent, multipleSelection, true);
  }

  /**
   * Creates an editor without the duplicate and move buttons.
   *
   * @param parent The parent composite.
   * @param multipleSelection <code>true</code> if several rows can be selected.
   * @param showAddRemove <code>true</code> to show the New and Remove buttons; otherwise the
   *          rows can only be edited.
   */
  public DescriptorTableEditor(Composite parent, boolean multipleSelection, boolean showAddRemove) {
    this(parent, multipleSelection, showAddRemove, false, false);
  }

  /**
   * Creates an editor whose buttons have text labels.
   *
   * @param parent The parent composite.
   * @param multipleSelection <code>true</code> if several rows can be selected.
   * @param showAddRemove <code>true</code> to show the New and Remove buttons; otherwise the
   *          rows can only be edited.
   * @param showDuplicate <code>true</code> to show the Duplicate button.
   * @param showMove <code>true</code> to show the Move up and Move down buttons.
   */
  public DescriptorTableEditor(Composite parent, boolean multipleSelection, boolean showAddRemove,
      boolean showDuplicate, boolean showMove) {
    this(parent, multipleSelection, showAddRemove, showDuplicate, showMove, false);
  }

  /**
   * Creates the editor: the table from {@link #createTable(boolean)} and the buttons beside it.
   *
   * @param parent The parent composite.
   * @param multipleSelection <code>true</code> if several rows can be selected.
   * @param showAddRemove <code>true</code> to show the New and Remove buttons; otherwise the
   *          rows can only be edited.
   * @param showDuplicate <code>true</code> to show the Duplicate button.
   * @param showMove <code>true</code> to show the Move up and Move down buttons.
   * @param iconButtons <code>true</code> if the buttons show icons, with the labels as tool tips.
   */
  public DescriptorTableEditor(Composite parent, boolean multipleSelection, boolean showAddRemove,
      boolean showDuplicate, boolean showMove, boolean iconButtons) {
    super(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    if (parent.getLayout() instanceof GridLayout) {
      // Fills its cell unless the owner gives other layout data.
      setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    tableViewer = createTable(multipleSelection);
    if (tableViewer.getTable().getLayoutData() == null) {
      GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
      tableData.widthHint = 300;
      tableData.heightHint = 120;
      tableViewer.getTable().setLayoutData(tableData);
    }
    if (tableViewer.getInput() == null && tableViewer.getContentProvider() != null) {
      tableViewer.setInput(entries);
    }

    Composite buttons = new Composite(this, SWT.NONE);
    GridLayout buttonsLayout = new GridLayout(1, true);
    buttonsLayout.marginWidth = 0;
    buttonsLayout.marginHeight = 0;
    buttons.setLayout(buttonsLayout);
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

    if (showAddRemove) {
      addButton = createButton(buttons, "New", Icons.NEW, iconButtons);
      addButton.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          add();
        }
      });
    }
    editButton = createButton(buttons, "Edit", Icons.EDIT, iconButtons);
    editButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        edit();
      }
    });
    tableViewer.addDoubleClickListener(event -> edit());
    if (showDuplicate) {
      duplicateButton = createButton(buttons, "Duplicate", Icons.COPY, iconButtons);
      duplicateButton.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          duplicate();
        }
      });
    }
    if (showAddRemove) {
      removeButton = createButton(buttons, "Remove", Icons.REMOVE, iconButtons);
      removeButton.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          remove();
        }
      });
    }
    if (showMove) {
      moveUpButton = createButton(buttons, "Move_up", Icons.MOVE_UP, iconButtons);
      moveUpButton.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          move(-1);
        }
      });
      moveDownButton = createButton(buttons, "Move_down", Icons.MOVE_DOWN, iconButtons);
      moveDownButton.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          move(1);
        }
      });
    }
    tableViewer.addSelectionChangedListener(event -> updateButtons());
    addDisposeListener(e -> {
      for (Image image : images) {
        image.dispose();
      }
    });
    updateButtons();
  }

  /**
   * Creates one button of the button column.
   *
   * @param parent The button column.
   * @param labelKey The translation key of the label.
   * @param icon The icon shown when the buttons have icons.
   * @param iconButtons <code>true</code> to show the icon, with the label as tool tip.
   * @return The button.
   */
  private Button createButton(Composite parent, String labelKey, ImageDescriptor icon,
      boolean iconButtons) {
    Button button = new Button(parent, SWT.PUSH);
    String label = messages.getString(labelKey);
    Image image = iconButtons && icon != null ? icon.createImage(false) : null;
    if (image != null) {
      images.add(image);
      button.setImage(image);
      button.setToolTipText(label);
    } else {
      button.setText(label);
    }
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return button;
  }

  /**
   * Enables the buttons that apply to the current selection.
   */
  protected void updateButtons() {
    int[] selection = tableViewer.getTable().getSelectionIndices();
    boolean one = selection.length == 1;
    editButton.setEnabled(one);
    if (duplicateButton != null) {
      duplicateButton.setEnabled(one);
    }
    if (removeButton != null) {
      removeButton.setEnabled(selection.length > 0);
    }
    if (moveUpButton != null) {
      moveUpButton.setEnabled(one && selection[0] > 0);
      moveDownButton.setEnabled(one && selection[0] < getElementCount() - 1);
    }
  }

  /**
   * Adds a descriptor through {@link #addEntry()} and selects it.
   */
  private void add() {
    int index = addEntry();
    if (index >= 0) {
      refreshAndSelect(new int[] {index});
    }
  }

  /**
   * Edits the selected descriptor through {@link #editEntry(int)}.
   */
  private void edit() {
    int index = tableViewer.getTable().getSelectionIndex();
    if (index >= 0 && editEntry(index)) {
      refreshAndSelect(new int[] {index});
    }
  }

  /**
   * Duplicates the selected descriptor through {@link #duplicateElement(int)}.
   */
  private void duplicate() {
    int index = tableViewer.getTable().getSelectionIndex();
    if (index >= 0) {
      int newIndex = duplicateElement(index);
      if (newIndex >= 0) {
        refreshAndSelect(new int[] {newIndex});
      }
    }
  }

  /**
   * Removes the selected descriptors that may be removed, the last first, and selects the row
   * that takes the place of the first one.
   */
  private void remove() {
    int[] selection = tableViewer.getTable().getSelectionIndices();
    if (selection.length == 0) {
      return;
    }
    java.util.Arrays.sort(selection);
    boolean removed = false;
    for (int i = selection.length - 1; i >= 0; i--) {
      if (canRemoveItem(selection[i])) {
        removed |= removeElement(selection[i]);
      }
    }
    if (removed) {
      int count = getElementCount();
      int next = Math.min(selection[0], count - 1);
      refreshAndSelect(next >= 0 ? new int[] {next} : new int[0]);
    }
  }

  /**
   * Moves the selected descriptor one row up or down.
   *
   * @param delta -1 to move up, 1 to move down.
   */
  private void move(int delta) {
    int index = tableViewer.getTable().getSelectionIndex();
    int target = index + delta;
    if (index >= 0 && target >= 0 && target < entries.size()) {
      Collections.swap(entries, index, target);
      refreshAndSelect(new int[] {target});
    }
  }

  /**
   * Refreshes the table and selects the given rows.
   *
   * @param indices The rows to select.
   */
  protected void refreshAndSelect(int[] indices) {
    tableViewer.refresh();
    List<Object> selected = new ArrayList<Object>();
    for (int index : indices) {
      Object element = getElementAt(index);
      if (element != null) {
        selected.add(element);
      }
    }
    tableViewer.setSelection(new StructuredSelection(selected), true);
    updateButtons();
  }

  /**
   * Asks the subclass for its preferred size; the default is the table's own.
   *
   * @see org.eclipse.swt.widgets.Composite#computeSize(int, int, boolean)
   */
  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    int width = wHint == SWT.DEFAULT ? getPreferredWidth() : wHint;
    int height = hHint == SWT.DEFAULT ? getPreferredHeight() : hHint;
    return super.computeSize(width, height, changed);
  }

  /**
   * @return The preferred width of the editor, {@link SWT#DEFAULT} to compute it.
   */
  protected int getPreferredWidth() {
    return SWT.DEFAULT;
  }

  /**
   * @return The preferred height of the editor, {@link SWT#DEFAULT} to compute it.
   */
  protected int getPreferredHeight() {
    return SWT.DEFAULT;
  }

  /**
   * @return The number of descriptors.
   */
  protected int getElementCount() {
    return entries.size();
  }

  /**
   * @param index The row.
   * @return The descriptor at the row, <code>null</code> if there is none.
   */
  protected Object getElementAt(int index) {
    return index >= 0 && index < entries.size() ? entries.get(index) : null;
  }

  /**
   * @param element A descriptor.
   * @return Its row, -1 if it is not in the table.
   */
  protected int getIndexOf(Object element) {
    return entries.indexOf(element);
  }

  /**
   * @param index The row.
   * @return <code>true</code> if the descriptor at the row may be removed.
   */
  protected boolean canRemoveItem(int index) {
    return true;
  }

  /**
   * Removes a descriptor.
   *
   * @param index The row.
   * @return <code>true</code> if it was removed.
   */
  protected boolean removeElement(int index) {
    if (index >= 0 && index < entries.size()) {
      logger.debug("Remove entry " + index);
      entries.remove(index);
      return true;
    }
    return false;
  }

  /**
   * Duplicates a descriptor. Only editors that show the Duplicate button override it.
   *
   * @param index The row.
   * @return The row of the copy, -1 if none was added.
   */
  protected int duplicateElement(int index) {
    return -1;
  }

  /**
   * Creates the table viewer in this composite; called by the constructor.
   *
   * @param multipleSelection <code>true</code> if several rows can be selected.
   * @return The viewer.
   */
  protected abstract FileTableViewer createTable(boolean multipleSelection);

  /**
   * Asks the user for a new descriptor and adds it.
   *
   * @return The row of the new descriptor, -1 if none was added.
   */
  protected abstract int addEntry();

  /**
   * Lets the user edit a descriptor.
   *
   * @param index The row.
   * @return <code>true</code> if it was changed.
   */
  protected abstract boolean editEntry(int index);
}
