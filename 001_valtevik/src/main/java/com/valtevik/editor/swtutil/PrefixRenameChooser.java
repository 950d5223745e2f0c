/*
 * Asked by the prefix rename when the new prefix is already declared in a scope: the user says
 * whether the rename goes on there too.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Confirms the rename of a prefix in a scope where it clashes.
 */
public class PrefixRenameChooser {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(PrefixRenameChooser.class.getName());

  /**
   * @param prefix The prefix.
   * @param scope A description of the scope where it clashes.
   * @return <code>true</code> if the rename goes on in that scope.
   */
  public boolean confirmRename(String prefix, String scope) {
    boolean answer = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), prefix,
        "The prefix \"" + prefix + "\" is already declared in " + scope + ". Rename it there too?");
    logger.debug("Rename {} in {}: {}", prefix, scope, answer);
    return answer;
  }
}
