/*
 * Lets the user choose one of several targets that a link may point to.
 */
package com.valtevik.editor.editors.author.references;

import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import ro.sync.ecss.component.ui.f.g.g;
import ro.sync.exml.editor.finders.jb;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Chooses a reference target.
 */
public class ResultChooser {

  /**
   * Translator.
   */
  private static final Translator translator = TranslationManager.getTranslator();

  /**
   * The parent shell.
   */
  private final Shell shell;

  /**
   * Constructor.
   *
   * @param shell The parent shell.
   */
  public ResultChooser(Shell shell) {
    this.shell = shell;
  }

  /**
   * Shows the targets in a list and returns the chosen one.
   *
   * @param targets The targets.
   * @param searchMode The search mode.
   * @return The chosen target, <code>null</code> when the dialog is cancelled.
   */
  public g chooseTarget(List<g> targets, jb._b searchMode) {
    ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, new LabelProvider());
    dialog.setTitle(translator.getString("Choose_target"));
    dialog.setMessage(translator.getString("Choose_target"));
    dialog.setElements(targets.toArray());
    dialog.setMultipleSelection(false);
    if (dialog.open() == Window.OK && dialog.getFirstResult() instanceof g) {
      return (g) dialog.getFirstResult();
    }
    return null;
  }
}
