/*
 * Asks for the new name of the element at the caret, offering the names that completion knows.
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
import java.util.Set;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import ro.sync.exml.editor.xmleditor.RenameElementChooser;

/**
 * The dialog of the Rename element command.
 */
public class RenameElementDialog extends BaseDialog implements RenameElementChooser {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(RenameElementDialog.class.getName());

  /**
   * The name combo.
   */
  private Combo combo;

  /**
   * The current name.
   */
  private String currentName;

  /**
   * The offered names.
   */
  private Set<?> candidates;

  /**
   * The chosen name.
   */
  private String chosenName;

  /**
   * @param parentShell The parent shell.
   */
  public RenameElementDialog(Shell parentShell) {
    super(parentShell);
  }

  /**
   * Opens the dialog.
   *
   * @param name The current name.
   * @param tags The offered names, may be null.
   * @param unused Unused.
   * @return The new name, or <code>null</code> when the user cancelled.
   */
  @Override
  public String chooseName(String name, Set tags, boolean unused) {
    this.currentName = name;
    this.candidates = tags;
    chosenName = null;
    return open() == Window.OK ? chosenName : null;
  }

  /**
   * @return The rename options: none.
   */
  @Override
  public Object getRenameOptions() {
    return null;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(2, false));
    new Label(area, SWT.NONE).setText(messages.getString("Name") + ":");
    combo = new Combo(area, SWT.DROP_DOWN);
    combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    if (candidates != null) {
      for (Object candidate : candidates) {
        combo.add(String.valueOf(candidate));
      }
    }
    combo.setText(currentName != null ? currentName : "");
    return area;
  }

  @Override
  protected void okPressed() {
    chosenName = combo.getText().trim();
    logger.debug("Rename to {}", chosenName);
    super.okPressed();
  }

  @Override
  protected String getTitleKey() {
    return "Rename_element";
  }

  @Override
  public String getHelpPageID() {
    return "rename-element";
  }
}
