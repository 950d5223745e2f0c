/*
 * Asks which references the Unescape command replaces with the characters they stand for:
 * the predefined entities, the numeric character references, or both.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.swtutil.BaseDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;

/**
 * The dialog of the Unescape command.
 */
public class UnescapeDialog extends BaseDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(UnescapeDialog.class.getName());

  /**
   * The predefined entities check box.
   */
  private Button entities;

  /**
   * The character references check box.
   */
  private Button charRefs;

  /**
   * The chosen options: bit 0 the predefined entities, bit 1 the numeric character references.
   */
  private int options = 3;

  /**
   * @param parentShell The parent shell.
   */
  public UnescapeDialog(Shell parentShell) {
    super(parentShell);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(1, false));
    new Label(area, SWT.NONE).setText(messages.getString("Unescape") + ":");
    entities = new Button(area, SWT.CHECK);
    entities.setText("&&amp; &&lt; &&gt; &&quot; &&apos;");
    entities.setSelection(true);
    charRefs = new Button(area, SWT.CHECK);
    charRefs.setText("&&#...;");
    charRefs.setSelection(true);
    return area;
  }

  @Override
  protected void okPressed() {
    options = (entities.getSelection() ? 1 : 0) | (charRefs.getSelection() ? 2 : 0);
    logger.debug("Unescape options {}", options);
    super.okPressed();
  }

  /**
   * @return The chosen options: bit 0 the predefined entities, bit 1 the character references.
   */
  public int getUnescapeOptions() {
    return options;
  }

  @Override
  protected String getTitleKey() {
    return "Unescape";
  }

  @Override
  public String getHelpPageID() {
    return "unescape-dialog";
  }
}
