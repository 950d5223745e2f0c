/*
 * Asks for the name of the tag that the Surround with tag command puts around the selection; the
 * names that completion knows are offered.
 */
package com.valtevik.editor.swtutil;

import com.valtevik.editor.swtutil.BaseDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.util.Set;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;

/**
 * The dialog of the Surround with tag command.
 */
public class SurroundWithTagDialog extends BaseDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SurroundWithTagDialog.class.getName());

  /**
   * The title.
   */
  private final String title;

  /**
   * The help key.
   */
  private final String helpKey;

  /**
   * The label of the field.
   */
  private final String label;

  /**
   * The offered tags.
   */
  private final Set<?> tags;

  /**
   * The tag combo.
   */
  private Combo combo;

  /**
   * The chosen tag.
   */
  private String selectedTag;

  /**
   * @param parentShell The parent shell.
   * @param title The title.
   * @param helpKey The key of the help page.
   * @param label The label of the field.
   * @param tags The offered tags.
   */
  public SurroundWithTagDialog(Shell parentShell, String title, String helpKey, String label, Set tags) {
    super(parentShell);
    this.title = title;
    this.helpKey = helpKey;
    this.label = label;
    this.tags = tags;
  }

  /**
   * Gets the dialog ready to open.
   */
  public void prepare() {
    selectedTag = null;
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    if (title != null) {
      newShell.setText(title.trim());
    }
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(2, false));
    new Label(area, SWT.NONE).setText(label);
    combo = new Combo(area, SWT.DROP_DOWN);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 250;
    combo.setLayoutData(data);
    if (tags != null) {
      for (Object tag : tags) {
        combo.add(String.valueOf(tag));
      }
    }
    return area;
  }

  @Override
  protected void okPressed() {
    selectedTag = combo.getText();
    logger.debug("Surround with {}", selectedTag);
    super.okPressed();
  }

  /**
   * @return The chosen tag, or <code>null</code>.
   */
  public String getSelectedTag() {
    return selectedTag;
  }

  @Override
  protected String getTitleKey() {
    return "Surround_with";
  }

  @Override
  public String getHelpPageID() {
    return helpKey;
  }
}
