/*
 * Dialog that adds or edits an external command-line processor (a CmdLineInfo): its name, its
 * description and its command line. The name may not be empty nor the name of another processor
 * in the list it is given. On OK a new CmdLineInfo is built from the fields; the one given to the
 * dialog is left unchanged.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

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

import ro.sync.cmdline.CmdLineInfo;

/**
 * Dialog for a command-line processor.
 */
public class ProcessorDialog extends BaseDialog {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProcessorDialog.class.getName());

  /**
   * The processor given to the dialog, <code>null</code> for a new one.
   */
  private final CmdLineInfo initialInfo;

  /**
   * The processor built on OK.
   */
  private CmdLineInfo resultInfo;

  /**
   * The shell title.
   */
  private final String title;

  /**
   * The translation key of the kind of processor, used in the messages.
   */
  private final String kindKey;

  /**
   * The processors whose names may not be reused, may be <code>null</code>.
   */
  private List<?> existingInfos;

  /**
   * The name field.
   */
  private Text nameText;

  /**
   * The description field.
   */
  private Text descriptionText;

  /**
   * The command line field.
   */
  private Text cmdLineText;

  /**
   * @param parentShell The parent shell.
   * @param info The processor to edit, <code>null</code> for a new one.
   * @param title The shell title.
   * @param kindKey The translation key of the kind of processor.
   */
  public ProcessorDialog(Shell parentShell, CmdLineInfo info, String title, String kindKey) {
    super(parentShell);
    this.initialInfo = info;
    this.title = title;
    this.kindKey = kindKey;
  }

  /**
   * @param existingInfos The processors whose names may not be reused; the one edited may be
   *          among them.
   */
  public void setExistingInfos(List<?> existingInfos) {
    this.existingInfos = existingInfos;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    if (title != null) {
      newShell.setText(title);
    }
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
    SwtUtil.createLabel(panel, messages.getString("Name"));
    nameText = createField(panel);
    SwtUtil.createLabel(panel, messages.getString("Description"));
    descriptionText = createField(panel);
    SwtUtil.createLabel(panel, messages.getString("Command_line"));
    cmdLineText = createField(panel);
    if (initialInfo != null) {
      nameText.setText(valueOf(initialInfo.getName()));
      descriptionText.setText(valueOf(initialInfo.getDescription()));
      cmdLineText.setText(valueOf(initialInfo.getCmdLine()));
    }
    createCustomControls(panel);
    return area;
  }

  /**
   * Lets subclasses add rows to the two-column panel.
   *
   * @param panel The panel.
   */
  protected void createCustomControls(Composite panel) {
    // The processor has no more fields.
  }

  /**
   * @param value A value, may be <code>null</code>.
   * @return The value, an empty string for <code>null</code>.
   */
  private static String valueOf(String value) {
    return value != null ? value : "";
  }

  /**
   * @param panel The panel.
   * @return A text field that fills its row.
   */
  protected Text createField(Composite panel) {
    Text text = SwtUtil.createText(panel);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 400;
    text.setLayoutData(data);
    return text;
  }

  /**
   * Builds the processor from the fields, unless the name is empty or already used.
   *
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  @Override
  protected void okPressed() {
    String name = nameText.getText().trim();
    if (name.isEmpty()) {
      SwtUtil.showError(getShell(), messages.getString("Empty_name_not_allowed"));
      return;
    }
    if (existingInfos != null) {
      for (Object existing : existingInfos) {
        if (existing != initialInfo && existing instanceof CmdLineInfo
            && name.equals(((CmdLineInfo) existing).getName())) {
          SwtUtil.showError(getShell(),
              messages.getString(kindKey) + ": " + messages.getString("Name_already_in_use") + " " + name);
          return;
        }
      }
    }
    resultInfo = new CmdLineInfo(cmdLineText.getText().trim(), name, descriptionText.getText().trim());
    logger.debug("Processor " + name);
    super.okPressed();
  }

  /**
   * @return The processor entered, after OK; <code>null</code> otherwise.
   */
  public CmdLineInfo getCmdLineInfo() {
    return resultInfo;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return kindKey;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "xsl-fo-processors";
  }
}
