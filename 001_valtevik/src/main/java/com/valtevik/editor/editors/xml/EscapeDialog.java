/*
 * Asks which characters the Escape command replaces with their XML entity references.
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
 * The dialog of the Escape command.
 */
public class EscapeDialog extends BaseDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(EscapeDialog.class.getName());

  /**
   * The characters that can be escaped, in the order of the option bits.
   */
  static final String[] CHARACTERS = {"&", "<", ">", "\"", "'"};

  /**
   * The check boxes, one per character.
   */
  private Button[] checks;

  /**
   * The chosen options: bit i set escapes CHARACTERS[i].
   */
  private int options = 7;

  /**
   * @param parentShell The parent shell.
   */
  public EscapeDialog(Shell parentShell) {
    super(parentShell);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(1, false));
    new Label(area, SWT.NONE).setText(messages.getString("Escape") + ":");
    checks = new Button[CHARACTERS.length];
    for (int i = 0; i < CHARACTERS.length; i++) {
      checks[i] = new Button(area, SWT.CHECK);
      checks[i].setText(CHARACTERS[i].replace("&", "&&"));
      checks[i].setSelection((options & (1 << i)) != 0);
    }
    return area;
  }

  @Override
  protected void okPressed() {
    options = 0;
    for (int i = 0; i < checks.length; i++) {
      if (checks[i].getSelection()) {
        options |= 1 << i;
      }
    }
    logger.debug("Escape options {}", options);
    super.okPressed();
  }

  /**
   * @return The chosen options: bit i set escapes the i-th of &amp;, &lt;, &gt;, &quot;, &apos;.
   */
  public int getEscapeOptions() {
    return options;
  }

  @Override
  protected String getTitleKey() {
    return "Escape";
  }

  @Override
  public String getHelpPageID() {
    return "escape-dialog";
  }
}
