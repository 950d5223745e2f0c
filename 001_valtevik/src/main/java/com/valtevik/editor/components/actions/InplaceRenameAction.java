/*
 * The in-place Rename command of the ID-aware editors: every whole-word occurrence of the name at
 * the caret is linked, so that typing in one renames all of them at once.
 */
package com.valtevik.editor.components.actions;

import com.valtevik.editor.editors.OxygenBaseEditor;
import java.util.List;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Renames the name at the caret in place, in linked mode.
 */
public class InplaceRenameAction extends RenameAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(InplaceRenameAction.class.getName());

  /**
   * @param actionKey The key of the action name.
   * @param editor The editor.
   */
  public InplaceRenameAction(String actionKey, OxygenBaseEditor editor) {
    super(actionKey, editor);
  }

  /**
   * Links the occurrences.
   */
  @Override
  protected void performAction() {
    IDocument document = editor.getDocument();
    String text = document.get();
    int caret = editor.getCaretPosition();
    int[] range = SearchAction.nameAt(text, caret);
    if (range == null) {
      return;
    }
    String name = text.substring(range[0], range[1]);
    List<Integer> found = SearchAction.occurrences(text, name);
    try {
      LinkedPositionGroup group = new LinkedPositionGroup();
      int rank = 0;
      group.addPosition(new LinkedPosition(document, range[0], name.length(), rank++));
      for (int offset : found) {
        if (offset != range[0]) {
          group.addPosition(new LinkedPosition(document, offset, name.length(), rank++));
        }
      }
      LinkedModeModel model = new LinkedModeModel();
      model.addGroup(group);
      model.forceInstall();
      LinkedModeUI ui = new LinkedModeUI(model, (org.eclipse.jface.text.ITextViewer) editor.getAdapter(org.eclipse.jface.text.ITextOperationTarget.class));
      ui.setExitPosition((org.eclipse.jface.text.ITextViewer) editor.getAdapter(org.eclipse.jface.text.ITextOperationTarget.class), caret, 0, Integer.MAX_VALUE);
      ui.enter();
      editor.selectAndReveal(range[0], name.length());
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }
}
