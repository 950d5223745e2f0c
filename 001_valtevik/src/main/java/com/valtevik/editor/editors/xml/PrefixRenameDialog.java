/*
 * Asks for the new namespace prefix of the element at the caret and whether the prefix is renamed
 * in the current element only or in the whole document.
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
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import ro.sync.exml.editor.xmleditor.PrefixRenameSupport;

/**
 * The dialog of the Rename prefix command.
 */
public class PrefixRenameDialog extends BaseDialog implements PrefixRenameSupport {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(PrefixRenameDialog.class.getName());

  /**
   * The prefix field.
   */
  private Text prefixText;

  /**
   * The whole document radio button.
   */
  private Button documentScope;

  /**
   * The current prefix.
   */
  private String prefix;

  /**
   * The namespace of the prefix.
   */
  private String namespace;

  /**
   * The chosen prefix.
   */
  private String chosenPrefix;

  /**
   * The chosen scope: 0 the current element, 1 the whole document.
   */
  private int scope;

  /**
   * @param parentShell The parent shell.
   */
  public PrefixRenameDialog(Shell parentShell) {
    super(parentShell);
  }

  /**
   * Opens the dialog.
   *
   * @param prefix The current prefix.
   * @param namespace Its namespace.
   * @return The new prefix, or <code>null</code> when the user cancelled.
   */
  @Override
  public String choosePrefix(String prefix, String namespace) {
    this.prefix = prefix;
    this.namespace = namespace;
    chosenPrefix = null;
    return open() == Window.OK ? chosenPrefix : null;
  }

  /**
   * @return 0 to rename in the current element, 1 in the whole document.
   */
  @Override
  public int getPrefixScope() {
    return scope;
  }

  /**
   * @return The rename options: none.
   */
  @Override
  public int getPrefixOptions() {
    return 0;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(2, false));
    new Label(area, SWT.NONE).setText(messages.getString("Namespace") + ":");
    new Label(area, SWT.NONE).setText(namespace != null ? namespace : "");
    new Label(area, SWT.NONE).setText(messages.getString("Prefix") + ":");
    prefixText = new Text(area, SWT.BORDER);
    prefixText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    prefixText.setText(prefix != null ? prefix : "");
    Button elementScope = new Button(area, SWT.RADIO);
    elementScope.setText(messages.getString("Current_element"));
    elementScope.setSelection(true);
    documentScope = new Button(area, SWT.RADIO);
    documentScope.setText(messages.getString("Whole_document"));
    return area;
  }

  @Override
  protected void okPressed() {
    chosenPrefix = prefixText.getText().trim();
    scope = documentScope.getSelection() ? 1 : 0;
    logger.debug("Rename prefix {} to {}", prefix, chosenPrefix);
    super.okPressed();
  }

  @Override
  protected String getTitleKey() {
    return "Rename_prefix";
  }

  @Override
  public String getHelpPageID() {
    return "rename-prefix";
  }
}
