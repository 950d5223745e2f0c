/*
 * How the dialog of an XML refactoring operation looks: its shell, title, the text of the OK
 * button, whether it is modal, the content type of its text fields and its help page.
 */
package com.valtevik.editor.parameter;

import org.eclipse.swt.widgets.Shell;

/**
 * The configuration of the dialog of an XML refactoring operation.
 */
public class RefactoryOperationDialogConfig {

  /** The parent shell. */
  private final Shell shell;
  /** The title, may be null. */
  private final String title;
  /** The text of the OK button. */
  private final String okText;
  /** <code>true</code> for a modal dialog. */
  private final boolean modal;
  /** The content type of the text fields. */
  private final String contentType;
  /** The help page ID, may be null. */
  private final String helpPageID;

  /**
   * @param shell The parent shell.
   * @param title The title, may be null.
   * @param okText The text of the OK button.
   * @param modal <code>true</code> for a modal dialog.
   * @param contentType The content type of the text fields.
   * @param helpPageID The help page ID, may be null.
   */
  public RefactoryOperationDialogConfig(Shell shell, String title, String okText, boolean modal,
      String contentType, String helpPageID) {
    this.shell = shell;
    this.title = title;
    this.okText = okText;
    this.modal = modal;
    this.contentType = contentType;
    this.helpPageID = helpPageID;
  }

  /** @return The parent shell. */
  public Shell getShell() {
    return shell;
  }

  /** @return The title, may be null. */
  public String getTitle() {
    return title;
  }

  /** @return The text of the OK button. */
  public String getOkText() {
    return okText;
  }

  /** @return <code>true</code> for a modal dialog. */
  public boolean isModal() {
    return modal;
  }

  /** @return The content type of the text fields. */
  public String getContentType() {
    return contentType;
  }

  /** @return The help page ID, may be null. */
  public String getHelpPageID() {
    return helpPageID;
  }
}
