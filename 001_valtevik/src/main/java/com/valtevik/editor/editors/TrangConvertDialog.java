package com.valtevik.editor.editors;

import java.net.URL;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Asks for the target language and the output file of the conversion of the edited schema
 * with the Trang schema converter, and tells how the conversion went.
 */
public class TrangConvertDialog extends Dialog {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(TrangConvertDialog.class.getName());

  /**
   * Translation support.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The schema languages Trang writes.
   */
  private static final String[] OUTPUT_TYPES = {"rng", "rnc", "dtd", "xsd"};

  /**
   * The schema to convert.
   */
  private final URL input;

  /**
   * 1 when the conversion succeeded, -1 when it failed, 0 when it did not run.
   */
  private int result = 0;

  /**
   * The target language.
   */
  private Combo typeCombo;

  /**
   * The output file.
   */
  private Text outputText;

  /**
   * @param parentShell The parent shell.
   * @param input The schema to convert.
   */
  public TrangConvertDialog(Shell parentShell, URL input) {
    super(parentShell);
    this.input = input;
  }

  /**
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(messages.getString("Convert"));
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(2, false));
    new Label(area, SWT.NONE).setText("Input:");
    new Label(area, SWT.NONE).setText(String.valueOf(input));
    new Label(area, SWT.NONE).setText("Output type:");
    typeCombo = new Combo(area, SWT.READ_ONLY);
    typeCombo.setItems(OUTPUT_TYPES);
    typeCombo.select(0);
    new Label(area, SWT.NONE).setText("Output file:");
    outputText = new Text(area, SWT.BORDER);
    outputText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return area;
  }

  /**
   * Runs the conversion; the converter is not part of this build, so the conversion fails
   * and says so.
   */
  @Override
  protected void okPressed() {
    log.warn("The Trang schema converter is not available; {} was not converted to {}",
        input, outputText.getText());
    MessageDialog.openError(getShell(), messages.getString("Convert"),
        "The Trang schema converter is not available.");
    result = -1;
    super.okPressed();
  }

  /**
   * @return 1 when the conversion succeeded, -1 when it failed, 0 when it did not run.
   */
  public int getResult() {
    return result;
  }
}
