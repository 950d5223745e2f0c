/*
 * A message dialog with a "Remember my decision" check box. The kind is one of the MessageDialog
 * kinds; a question shows Yes and No, and open returns the ID of the button pressed
 * (IDialogConstants.YES_ID, 2, for Yes).
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog with a toggle to remember the decision.
 */
public class ToggleMessageDialog extends MessageDialogWithToggle {

  /**
   * Constructor.
   *
   * @param parent The parent shell.
   * @param title The title.
   * @param message The message.
   * @param kind The MessageDialog kind, for example MessageDialog.QUESTION.
   */
  public ToggleMessageDialog(Shell parent, String title, String message, int kind) {
    super(parent, title, null, message, kind, buttonLabels(kind), 0, "Remember my decision", false);
  }

  /**
   * @param kind The MessageDialog kind.
   * @return The button labels for the kind.
   */
  private static String[] buttonLabels(int kind) {
    if (kind == MessageDialog.QUESTION || kind == MessageDialog.QUESTION_WITH_CANCEL) {
      return new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL};
    }
    return new String[] {IDialogConstants.OK_LABEL};
  }

  /**
   * @return <code>true</code> if the user chose to remember the decision.
   */
  public boolean isToggleSelected() {
    return getToggleState();
  }
}
