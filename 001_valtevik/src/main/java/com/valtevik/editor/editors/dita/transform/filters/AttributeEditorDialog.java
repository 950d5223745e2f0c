/*
 * Dialog for editing the attribute name and value of one DITAVALSimpleFilterPO, which it changes
 * in place. A caller passes the object to edit(), which stores it in filter and then opens the
 * dialog. createDialogArea reads the filter's current name and value into two text fields, so
 * filter must be set before open() runs. On OK the fields are written back into the same object,
 * but only when the name is non-empty; otherwise an error is shown and the dialog stays open.
 */
package com.valtevik.editor.editors.dita.transform.filters;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ro.sync.exml.editor.xmleditor.transform.dita.filters.DITAVALSimpleFilterPO;
import ro.sync.exml.ErrorMessenger;

/**
 * Edit the attribute key-values pairs ({@link DITAVALSimpleFilterPO}).
 *
 */
public class AttributeEditorDialog extends BaseDialog
{
  private Text nameText;
  private Text valueText;
  /**
   * Object being edited: edit() assigns it before opening, createDialogArea dereferences it, and
   * okPressed writes into it.
   */
  private DITAVALSimpleFilterPO filter;

  

  /**
   * Constructor.
   * 
   * @param parentShell The parent shell.
   */
  public AttributeEditorDialog(Shell parentShell)
  {
    super(parentShell, false, true);
  }

  
  /* (non-Javadoc)
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(messages.getString("Attribute"));
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite base = (Composite) super.createDialogArea(parent);
    base.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    // Two columns, so each label sits beside its text field.
    base.setLayout(new GridLayout(2, false));

    SwtUtil.createLabel(base, messages.getString("Name"));
    nameText = SwtUtil.createText(base);
    // SWT's setText rejects null, so a missing name or value is shown as an empty string.
    nameText.setText(filter.getAttrName() != null ? filter.getAttrName() : "");
    
    SwtUtil.createLabel(base, messages.getString("Value"));
    valueText = SwtUtil.createText(base);
    valueText.setText(filter.getAttrValue() != null ? filter.getAttrValue() : "");
        
    return base;
  }

  /**
   * Edit the given attribute values jointly with user interaction.
   * 
   * @param df The attribute to edit.
   * 
   * @return <code>true</code> if OK was pressed and <code>false</code> otherwise.
   */
  public boolean edit(DITAVALSimpleFilterPO df)
  {
    // Must be assigned before open(), because open() builds the dialog area, which reads this
    // field.
    filter = df;
    int result = open();

    // Only OK counts as accepted. Cancel returns false, and the object then has no changes, since
    // only okPressed writes to it.
    if (result == Dialog.OK) {
      return true;
    }

    return false;
  }

  /* (non-Javadoc)
   * @see com.valtevik.editor.swtutil.BaseDialog#okPressed()
   */
  @Override
  protected void okPressed()
  {
    String name = nameText.getText();
    if (name != null && name.length() > 0) {
      filter.setAttrName(nameText.getText());
      filter.setAttrValue(valueText.getText());
      // The dialog closes with the OK result only after both values are copied into the filter.
      super.okPressed();
    } else {
      // Without the call to super.okPressed the dialog does not close, so the user can correct the
      // empty name.
      ErrorMessenger
          .getInstance()
          .showErrorMessage(messages.getString("Invalid_input") + ": " + messages.getString("Attribute_name"));
    }
  }

  /**
   * @return The key of the dialog.
   */
  @Override
  protected String getTitleKey()
  {
    return "Attribute";
  }
  
  /**
   * @return The help page ID.
   */
  @Override
  public String getHelpPageID()
  {
    return "dita-map-edit-filters";
  }
}
