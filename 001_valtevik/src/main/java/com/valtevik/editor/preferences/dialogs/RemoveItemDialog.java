/*
 * Shows a dialog where the user types or picks an item name and ticks up to four checkboxes, one
 * for each place the item is removed from. The caller passes the starting name and a list of
 * integer codes. createDialogArea builds the widgets and ticks the boxes from those codes, and
 * okPressed reads the combo and the checkboxes back into the same two fields. Both directions use
 * one mapping: 0 is content completion, 1 is element insert menus, 2 is the elements view and 3 is
 * the entities view. After OK, getItemName and getSelectedItems return the edited values; after
 * cancel they return the constructor's values unchanged.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import ro.sync.basic.util.NumberParserUtil;
import ro.sync.options.SerializableList;

/**
 * Dialog for choosing an item name and the places it is removed from.
 */
public class RemoveItemDialog extends BaseDialog {
  /**
   * The item name
   */
  private String itemName;
  /**
   * Selected items
   */
  private SerializableList<Integer> selectedItems;
  /**
   * Content completion checkbox.
   */
  private Button contentCompletionCheckbox;
  /**
   * Elements view checkbox.
   */
  private Button elementsViewCheckbox;
  /**
   * Element insert menus checkbox.
   */
  private Button elementInsertMenusCheckbox;
  /**
   * Entities view checkbox.
   */
  private Button entitiesViewCheckbox;
  
  /**
   * ComboBox item name
   */
  private Combo itemNameCombo;

  /**
   * Constructor
   */  
  public RemoveItemDialog(Shell shell, String itemName, SerializableList<Integer> selectedItems) {
    super(shell);
    // The list is read only when the dialog area is built, so it must not be null by then; on OK
    // the field gets a new list rather than a changed one.
    this.selectedItems = selectedItems;
    this.itemName = itemName;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    newShell.setText(messages.getString("Remove_item"));
    super.configureShell(newShell);
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite result = (Composite)super.createDialogArea(parent);
    result.setLayout(new GridLayout(2, false));
    
    SwtUtil.createLabel(result, messages.getString("Item_name") + ":");
    itemNameCombo = SwtUtil.createCombo(result, SWT.DROP_DOWN);
    
    GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    gridData.widthHint = 150;
    itemNameCombo.setLayoutData(gridData);
    // DROP_DOWN lets the user type any name; these two entries are only offered as ready choices.
    itemNameCombo.add("<SPLIT>");
    itemNameCombo.add("<ENTER>");
    // A null name is shown as an empty field.
    if (itemName != null) {
    	itemNameCombo.setText(itemName);
    } else {
    	itemNameCombo.setText("");
    }
    

    Label lbl = SwtUtil.createLabel(result, messages.getString("Remove_item_from") + ":");
    gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    gridData.horizontalSpan = 2;
    lbl.setLayoutData(gridData);

    // Each of the four checkboxes gets its own copy of the same layout data: each spans both grid
    // columns and is indented by 7 pixels under the label.
    GridData separatorData = new GridData(SWT.FILL, SWT.NONE, true, false);
    separatorData.horizontalSpan = 2;
    separatorData.horizontalIndent = 7;
    contentCompletionCheckbox = SwtUtil.createCheckBox(result, messages.getString("Content_completion_window"));
    contentCompletionCheckbox.setLayoutData(separatorData);
    elementsViewCheckbox = SwtUtil.createCheckBox(result, messages.getString("Elements_View"));
    elementsViewCheckbox.setLayoutData(copyLayoutData(separatorData));
    elementInsertMenusCheckbox = SwtUtil.createCheckBox(result, messages.getString("Element_insert_menus"));
    elementInsertMenusCheckbox.setLayoutData(copyLayoutData(separatorData));
    entitiesViewCheckbox = SwtUtil.createCheckBox(result, messages.getString("Entities_view"));
    entitiesViewCheckbox.setLayoutData(copyLayoutData(separatorData));
    // This runs only after all four checkboxes exist, because setSelectedItems writes to every one
    // of them.
    setSelectedItems(selectedItems);

    return result;
  }

  /**
   * Create a new layout data with the same alignment, grab, span and indent.
   * @param data The layout data to copy.
   * @return The copy.
   */
  private static GridData copyLayoutData(GridData data) {
    GridData copy = new GridData(data.horizontalAlignment, data.verticalAlignment,
        data.grabExcessHorizontalSpace, data.grabExcessVerticalSpace);
    copy.horizontalSpan = data.horizontalSpan;
    copy.horizontalIndent = data.horizontalIndent;
    return copy;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return "Remove_item";
  }
  
  /**
   * Set the selected items checkboxes. 
   * @param selectedItems The items to select.
   */
  private void setSelectedItems(List<Integer> selectedItems) {
    // All boxes are cleared first, so only codes present in the list end up ticked.
    this.contentCompletionCheckbox.setSelection(false);
    this.elementsViewCheckbox.setSelection(false);
    this.elementInsertMenusCheckbox.setSelection(false);
    this.entitiesViewCheckbox.setSelection(false);
    
    // Codes other than 0 to 3 match no case and are ignored, and a repeated code ticks the same
    // box again. Example: [2, 0] ticks the elements view and content completion boxes.
    for (int i = 0; i < selectedItems.size(); i++) {
      switch (selectedItems.get(i)) { 
        case 0:
          this.contentCompletionCheckbox.setSelection(true);
          break;
        case 1:
          this.elementInsertMenusCheckbox.setSelection(true);
          break;
        case 2:
          this.elementsViewCheckbox.setSelection(true);
          break;
        case 3:
          this.entitiesViewCheckbox.setSelection(true);
          break;
      }
    }
  }
  
  /**
   * @return the selected items.
   */
  private SerializableList<Integer> collectSelectedItems() {
    // The new list follows checkbox order, not code order: with every box ticked the result is [0,
    // 2, 1, 3], and with none ticked it is empty.
    SerializableList<Integer> items = new SerializableList<>();
    if (contentCompletionCheckbox.getSelection()) {
      items.add(NumberParserUtil.valueOfInteger(0));
    }

    if (elementsViewCheckbox.getSelection()) {
      items.add(NumberParserUtil.valueOfInteger(2));
    }

    if (elementInsertMenusCheckbox.getSelection()) {
      items.add(NumberParserUtil.valueOfInteger(1));
    }

    if (entitiesViewCheckbox.getSelection()) {
      items.add(NumberParserUtil.valueOfInteger(3));
    }

    return items;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "dg-configure-content-completion";
  }

  @Override
  protected void okPressed() {
    // The widgets are read before super.okPressed, which may close the dialog and dispose them.
    itemName = itemNameCombo.getText();
    selectedItems = collectSelectedItems();
    super.okPressed();
  }
  
  /**
   * Get the item name
   * @return The item name.
   */
  public String getItemName() {
  	return this.itemName;
  }
  
  /**
   * Get the selected items.
   * @return The selected items.
   */
  public SerializableList<Integer> getSelectedItems() {
    return selectedItems;
  }
}
