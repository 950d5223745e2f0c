/*
 * Dialog that adds or edits one archive type of the Archive preferences page: its file
 * extensions (separated by spaces or commas), its type and a description. OK is refused while
 * there is no extension, or while an extension already belongs to another archive type.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.options.ExistingDescriptors;
import ro.sync.exml.zip.ArchiveDescriptor;

/**
 * Dialog for an archive type descriptor.
 */
public class ArchiveDescriptorDialog extends BaseDialog {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ArchiveDescriptorDialog.class.getName());

  /**
   * The descriptor edited, <code>null</code> for a new one; after OK, the result.
   */
  private ArchiveDescriptor descriptor;

  /**
   * The other archive types.
   */
  private final ExistingDescriptors existingDescriptors;

  /**
   * The extensions field.
   */
  private Text extensionsText;

  /**
   * The type field.
   */
  private Text typeText;

  /**
   * The description field.
   */
  private Text descriptionText;

  /**
   * @param parentShell The parent shell.
   * @param descriptor The descriptor to edit, <code>null</code> to create one.
   * @param existingDescriptors The other archive types, whose extensions may not be reused.
   */
  public ArchiveDescriptorDialog(Shell parentShell, ArchiveDescriptor descriptor,
      ExistingDescriptors existingDescriptors) {
    super(parentShell);
    this.descriptor = descriptor;
    this.existingDescriptors = existingDescriptors;
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    Composite panel = new Composite(area, SWT.NONE);
    panel.setLayout(new GridLayout(2, false));
    panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    SwtUtil.createLabel(panel, messages.getString("Extensions"));
    extensionsText = createField(panel);
    SwtUtil.createLabel(panel, messages.getString("Type"));
    typeText = createField(panel);
    SwtUtil.createLabel(panel, messages.getString("Description"));
    descriptionText = createField(panel);
    if (descriptor != null) {
      extensionsText.setText(ArchiveDescriptor.extensionsToString(descriptor.getExtensions()));
      typeText.setText(descriptor.getType() != null ? descriptor.getType() : "");
      descriptionText.setText(descriptor.getDescription() != null ? descriptor.getDescription() : "");
    }
    return area;
  }

  /**
   * @param panel The panel.
   * @return A text field that fills its row.
   */
  private Text createField(Composite panel) {
    Text text = SwtUtil.createText(panel);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 300;
    text.setLayoutData(data);
    return text;
  }

  /**
   * Builds the descriptor from the fields, unless an extension is missing or already used.
   *
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  @Override
  protected void okPressed() {
    List<String> extensions = new ArrayList<String>();
    for (String extension : extensionsText.getText().split("[\\s,;]+")) {
      String trimmed = extension.trim();
      if (trimmed.startsWith(".")) {
        trimmed = trimmed.substring(1);
      }
      if (!trimmed.isEmpty()) {
        if (existingDescriptors != null && existingDescriptors.findByExtension(trimmed) != null) {
          SwtUtil.showError(getShell(), messages.getString("Extension_already_used") + ": " + trimmed);
          return;
        }
        extensions.add(trimmed);
      }
    }
    if (extensions.isEmpty()) {
      SwtUtil.showError(getShell(), messages.getString("Extensions") + ": " + messages.getString("Empty"));
      return;
    }
    descriptor = new ArchiveDescriptor(extensions.toArray(new String[0]), typeText.getText().trim(),
        descriptionText.getText().trim());
    logger.debug("Archive type for " + extensions);
    super.okPressed();
  }

  /**
   * @return The descriptor entered, after OK.
   */
  public ArchiveDescriptor getDescriptor() {
    return descriptor;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return "Archive_types";
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "preferences-archive";
  }
}
